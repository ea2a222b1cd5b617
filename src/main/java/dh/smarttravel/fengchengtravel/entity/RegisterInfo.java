/*
 * Gson-mapped response of login and register. code and msg are public, and the user's fields are
 * private and read through getters.
 */
package dh.smarttravel.fengchengtravel.entity;

/**
 * The logged-in user returned by login and register.
 */
public class RegisterInfo {

    public int code;
    public String msg;
    public DataEntity data;

    public static class DataEntity {

        /**
         * Gson fills these by matching field names to JSON keys, so renaming a field breaks that
         * mapping.
         */
        private String uid;
        private String phone;
        private String uname;
        private String head_img;
        private String phone_client_id;
        private String realname;
        private String role;

        public String getUid() {
            return uid;
        }

        public String getPhone() {
            return phone;
        }

        public String getUname() {
            return uname;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getPhone_client_id() {
            return phone_client_id;
        }

        public String getRealname() {
            return realname;
        }

        public String getRole() {
            return role;
        }
    }
}
