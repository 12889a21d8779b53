/*
 * Holds five icon settings, for close, password, selected password, selected user and user. Each
 * is its own nested type with a bare getter and setter.
 */
package com.selvimex.domain.cxcloudconfig;

public class Icons {

    private CloseIcon closeIcon;
    private PasswordIcon passwordIcon;
    /**
     * Selected and unselected variants are separate fields with separate types. Nothing here picks
     * between them by state, so each must be set on its own to be available.
     */
    private SelPasswordIcon selPasswordIcon;
    private SelUserIcon selUserIcon;
    /**
     * The user icon is stored independently of selUserIcon. Setting one leaves the other null.
     */
    private UserIcon userIcon;

    public SelUserIcon getSelUserIcon() {
        return selUserIcon;
    }

    public void setSelUserIcon(SelUserIcon selUserIcon) {
        this.selUserIcon = selUserIcon;
    }

    public UserIcon getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(UserIcon userIcon) {
        this.userIcon = userIcon;
    }

    public SelPasswordIcon getSelPasswordIcon() {
        return selPasswordIcon;
    }

    public void setSelPasswordIcon(SelPasswordIcon selPasswordIcon) {
        this.selPasswordIcon = selPasswordIcon;
    }

    public PasswordIcon getPasswordIcon() {
        return passwordIcon;
    }

    public void setPasswordIcon(PasswordIcon passwordIcon) {
        this.passwordIcon = passwordIcon;
    }

    public CloseIcon getCloseIcon() {
        return closeIcon;
    }

    public void setCloseIcon(CloseIcon closeIcon) {
        this.closeIcon = closeIcon;
    }
}
