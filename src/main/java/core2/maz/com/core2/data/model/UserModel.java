/*
 * User and device details sent inside the token request body. Gson names the JSON keys after the
 * fields, so renaming a field changes the request. gdpr starts null, and Gson's default settings
 * leave null fields out, so it is sent only after setGdpr.
 */
package core2.maz.com.core2.data.model;

public class UserModel {
    private int platform;
    private String email;
    private String first_name;
    private String last_name;
    private String device_id;
    private String device_model;
    private String os_version;
    private GdprModel gdpr;

    public UserModel(int platform, String email, String firstName, String lastName, String deviceId,
                     String deviceModel, String osVersion) {
        this.platform = platform;
        this.email = email;
        this.first_name = firstName;
        this.last_name = lastName;
        this.device_id = deviceId;
        this.device_model = deviceModel;
        this.os_version = osVersion;
    }

    public GdprModel getGdpr() {
        return gdpr;
    }

    public void setGdpr(GdprModel gdpr) {
        this.gdpr = gdpr;
    }
}
