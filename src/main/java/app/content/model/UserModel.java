/*
 * Holds a user's id, names, email and token, and prints each under a snake_case label, e.g.
 * firstName as user_first_name.
 */
package app.content.model;

public class UserModel {

    public String id;
    public String userName;
    public String firstName;
    public String email;
    public String token;


    @Override
    public String toString() {
        return "UserModel{" +
                "id='" + id + '\'' +
                ", user_name='" + userName + '\'' +
                ", user_first_name='" + firstName + '\'' +
                ", user_email='" + email + '\'' +
                ", token='" + token + '\'' +
                '}';
    }


}
