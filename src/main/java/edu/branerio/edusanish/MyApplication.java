package edu.branerio.edusanish;

import edu.branerio.edusanish.fastsdkdemo.CustomApplication;
import edu.branerio.edusanish.pojo.LoginModel;

/**
 * The application: keeps the logged-in user (an empty LoginModel until a login succeeds).
 */
public class MyApplication extends CustomApplication {
    private LoginModel loginUser = new LoginModel();

    public LoginModel getLoginUser() {
        return loginUser;
    }

    public void userLogin(LoginModel user) {
        loginUser = user;
    }
}
