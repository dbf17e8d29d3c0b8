/*
 * Callback that receives true when the keyboard shows and false when it hides.
 */
package net.ralleria.androidutils.keyboard;

public interface EAKeyboardListener {
    void keyboardStateChanged(boolean open);
}
