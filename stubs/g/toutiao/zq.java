// Stand-in for the host SDK's platform names by user type.
package g.toutiao;

public class zq {
    public static String getPlatformNameByUserType(int userType) {
        switch (userType) {
            case 0:
                return "guest";
            case 1:
                return "google";
            case 2:
                return "facebook";
            default:
                return "type" + userType;
        }
    }
}
