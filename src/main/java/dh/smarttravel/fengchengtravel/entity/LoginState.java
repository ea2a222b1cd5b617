package dh.smarttravel.fengchengtravel.entity;

/**
 * Carries one login flag, set through the constructor.
 */
public class LoginState{

    public boolean isLogin = false ;

    public LoginState(boolean isLogin) {
        this.isLogin = isLogin;
    }

}
