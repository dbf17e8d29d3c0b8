package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968961;
        public static final int keylines = 2130969256;
        public static final int layout_anchor = 2130969269;
        public static final int layout_anchorGravity = 2130969270;
        public static final int layout_behavior = 2130969271;
        public static final int layout_dodgeInsetEdges = 2130969320;
        public static final int layout_insetEdge = 2130969333;
        public static final int layout_keyline = 2130969334;
        public static final int statusBarBackground = 2130969739;

        private attr() {
        }
    }

    public static final class id {
        public static final int bottom = 2131296460;
        public static final int end = 2131296615;
        public static final int left = 2131296718;
        public static final int none = 2131296911;
        public static final int right = 2131297023;
        public static final int start = 2131297131;
        public static final int top = 2131297196;

        private id() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 2131952774;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = new int[]{2130969256, 2130969739};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130969269, 2130969270, 2130969271, 2130969320, 2130969333, 2130969334};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;

        private styleable() {
        }
    }
}
