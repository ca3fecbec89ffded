/*
 * Polling reply filled by Gson; absent fields leave success false and email null.
 */
package core2.maz.com.core2.data.model;

public class LoginResponseModel {
    private boolean success;
    private String email;

    public boolean isSuccess() {
        return success;
    }

    public String getEmail() {
        return email;
    }
}
