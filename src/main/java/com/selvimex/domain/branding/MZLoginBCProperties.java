/*
 * Holds sixteen string-valued branding settings on top of MZBrandCommon: image names, background
 * and button colours, placeholder texts, button captions and four qrBarcode values. Every accessor
 * only reads or writes one field, with no checks, conversion or defaults, so a value nobody set
 * reads back as null and an empty string is kept as given. The accessors do not depend on each
 * other, so they can be called in any order.
 */
package com.selvimex.domain.branding;

public class MZLoginBCProperties extends MZBrandCommon {

    /**
     * These twelve fields are public and also wrapped by accessors, so a direct field write and a
     * setter call change the same storage. Nothing here keeps the fields consistent with one
     * another.
     */
    public String userNameImageName;
    public String passwordImageName;
    public String logoImgName;
    public String userNameImageBgColor;
    public String passwordImageBgColor;
    public String signInBtnColor;
    public String signUpBtnColor;
    public String forgotLabelColor;
    public String unamePlaceholderText;
    public String pwdPlaceholderText;
    public String signInBtnCaption;
    public String signUpBtnCaption;

    /**
     * Unlike the fields above, these four are private, so the getter and setter pairs below are
     * the only way to read or write them; each stays null until set.
     */
    private String qrBarcodeKeyboard;
    private String qrBarcodeSymbol;
    private String qrBarcodeKeyboardBGColor;
    private String qrBarcodeSymbolBGColor;

    /**
     * The two BGColor values are stored apart from qrBarcodeKeyboard and qrBarcodeSymbol, so
     * setting only the images leaves both background colours null.
     */
    public String getQrBarcodeKeyboardBGColor() {
        return qrBarcodeKeyboardBGColor;
    }

    public void setQrBarcodeKeyboardBGColor(String qrBarcodeKeyboardBGColor) {
        this.qrBarcodeKeyboardBGColor = qrBarcodeKeyboardBGColor;
    }

    public String getQrBarcodeSymbolBGColor() {
        return qrBarcodeSymbolBGColor;
    }

    public void setQrBarcodeSymbolBGColor(String qrBarcodeSymbolBGColor) {
        this.qrBarcodeSymbolBGColor = qrBarcodeSymbolBGColor;
    }

    public String getQrBarcodeKeyboard() {
        return qrBarcodeKeyboard;
    }

    public void setQrBarcodeKeyboard(String qrBarcodeKeyboard) {
        this.qrBarcodeKeyboard = qrBarcodeKeyboard;
    }

    public String getQrBarcodeSymbol() {
        return qrBarcodeSymbol;
    }

    public void setQrBarcodeSymbol(String qrBarcodeSymbol) {
        this.qrBarcodeSymbol = qrBarcodeSymbol;
    }

    public String getUserNameImageBgColor() {
        return userNameImageBgColor;
    }

    public void setUserNameImageBgColor(String userNameImageBgColor) {
        this.userNameImageBgColor = userNameImageBgColor;
    }

    public String getPasswordImageBgColor() {
        return passwordImageBgColor;
    }

    public void setPasswordImageBgColor(String passwordImageBgColor) {
        this.passwordImageBgColor = passwordImageBgColor;
    }

    /**
     * Image names are passed through verbatim; nothing here checks that a name refers to an
     * existing image.
     */
    public String getUserNameImageName() {
        return userNameImageName;
    }

    public void setUserNameImageName(String userNameImageName) {
        this.userNameImageName = userNameImageName;
    }

    public String getPasswordImageName() {
        return passwordImageName;
    }

    public void setPasswordImageName(String passwordImageName) {
        this.passwordImageName = passwordImageName;
    }

    public String getLogoImgName() {
        return logoImgName;
    }

    public void setLogoImgName(String logoImgName) {
        this.logoImgName = logoImgName;
    }

    public String getSignInBtnColor() {
        return signInBtnColor;
    }

    public void setSignInBtnColor(String signInBtnColor) {
        this.signInBtnColor = signInBtnColor;
    }

    public String getSignUpBtnColor() {
        return signUpBtnColor;
    }

    public void setSignUpBtnColor(String signUpBtnColor) {
        this.signUpBtnColor = signUpBtnColor;
    }

    public String getForgotLabelColor() {
        return forgotLabelColor;
    }

    public void setForgotLabelColor(String forgotLabelColor) {
        this.forgotLabelColor = forgotLabelColor;
    }

    /**
     * Placeholder texts are stored exactly as given, so an empty string stays empty rather than
     * falling back to another value.
     */
    public String getUnamePlaceholderText() {
        return unamePlaceholderText;
    }

    public void setUnamePlaceholderText(String unamePlaceholderText) {
        this.unamePlaceholderText = unamePlaceholderText;
    }

    public String getPwdPlaceholderText() {
        return pwdPlaceholderText;
    }

    public void setPwdPlaceholderText(String pwdPlaceholderText) {
        this.pwdPlaceholderText = pwdPlaceholderText;
    }

    /**
     * Captions follow the same pass-through rule: a null caption comes back as null, and any
     * default has to be chosen by the caller.
     */
    public String getSignInBtnCaption() {
        return signInBtnCaption;
    }

    public void setSignInBtnCaption(String signInBtnCaption) {
        this.signInBtnCaption = signInBtnCaption;
    }

    public String getSignUpBtnCaption() {
        return signUpBtnCaption;
    }

    public void setSignUpBtnCaption(String signUpBtnCaption) {
        this.signUpBtnCaption = signUpBtnCaption;
    }
}
