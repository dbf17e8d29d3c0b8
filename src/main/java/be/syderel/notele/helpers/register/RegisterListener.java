package be.syderel.notele.helpers.register;

//Interface to return data on main thread after network request

public interface RegisterListener {
    /**
     * Called once per task with true only when the server answered "signup": true.
     */
    public void onRegisterFinish(boolean isSignedUp);
}
