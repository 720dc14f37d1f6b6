/*
 * Placeholder held in INSTANCE until apply() runs: both accessors throw IllegalStateException
 * through notInitialized(), so their null and false returns are never reached.
 */
package jp.co.valvilio.sdtd.user;

class LoginManagerNotInitalized extends LoginManager {

    private void notInitialized() throws IllegalStateException {
        throw new IllegalStateException("Not initialized! Forgot to call "+LoginManager.class.getName()+".initialize(...) and .apply()?");
    }
    
    @Override
    public LoginService getLoginService() {
        notInitialized();
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        notInitialized();
        return false;
    }
}
