/*
 * Gson bean holding one string, which is null when the key is absent.
 */
package app.bean;

/**
 * The user's own invitation code.
 */
public class InviteInfo {

    private String invitationCode;

    public String getInvitationCode() {
        return invitationCode;
    }
}
