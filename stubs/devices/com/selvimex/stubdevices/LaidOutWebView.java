/*
 * Stand-in for the part of the device's web renderer that lays a WebView out. WebView.setFrame is the
 * renderer's alone (on a device the renderer sets the view's bounds through View.setFrame); Robolectric's
 * renderer is a proxy that does nothing, so every WebView stays 0x0 wherever its layout puts it. With this
 * shadow a WebView takes the bounds its parent gives it, as on a device; it still draws no page.
 * Tests run with it by @Config(shadows = LaidOutWebView.class).
 */
package com.selvimex.stubdevices;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(WebView.class)
public class LaidOutWebView extends ShadowWebView {

    @RealObject
    private WebView webView;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return reflector(ViewFrame.class, webView).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
