/*
 * Part of the backend replacement (see Server): one member (account) of the store. Seed: the "members" section
 * of the seed files, with these field names.
 */
package stubserver;

public class Member {
    public int id;
    /** The account: the phone number (member_name). */
    public String name;
    public String password;
    /** "0" 甲方 (wants decoration), "1" 乙方 (takes work). */
    public String role;
    /** The trade of a role "1" member (设计, 泥水, 木工, 油漆, 水电, 项目经理, 综合); "" for role "0". */
    public String work;
    /** The real name, or null while the member has not given it. */
    public String truename;
    /** The phone saved in the member's IM profile, or null while it has saved none (then the account is the phone). */
    public String mobile;
    /** The token (key) the app sends as token and logs in to IM with; made at the first login. */
    public String key;
    /** The time (seconds) of the first login, or null while the member has not logged in. */
    public Long firstLogin;
}
