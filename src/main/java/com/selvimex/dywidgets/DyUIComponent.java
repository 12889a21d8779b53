/*
 * Declares getters and setters for a UI component's type, its element type and a numeric id. Its
 * constant fields are implicitly static and final, so each implementation must keep this state
 * itself.
 */
package com.selvimex.dywidgets;

public interface DyUIComponent {


    String UIComponentType = null;
    String UIElementType = null;
    int idNum = -1;


    String getUIComponentType();

    void setUIComponentType(String compType);

    String getUIElementType();

    void setUIElementType(String type);

    int getIdNum();

    void setIdNum(int idNum);
}
