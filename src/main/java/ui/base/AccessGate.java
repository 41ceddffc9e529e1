/*
 * Contract for route navigation, login checks and permission checks, each reporting its outcome as
 * a boolean.
 */
package ui.base;

public interface AccessGate {

    boolean navigate(String routePath, boolean isCheckLogin);

    boolean checkLogin(boolean isNeedChecked);

    boolean checkPermissions(String... permissions);
}
