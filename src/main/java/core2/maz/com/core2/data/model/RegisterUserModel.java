/*
 * Body of the token request; Gson writes its fields as "force" and "app_user".
 */
package core2.maz.com.core2.data.model;

public class RegisterUserModel {
    private boolean force;
    private UserModel app_user;

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setApp_user(UserModel app_user) {
        this.app_user = app_user;
    }
}
