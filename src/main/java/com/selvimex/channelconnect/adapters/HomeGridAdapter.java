/*
 * Builds the tiles of a grid of smart blocks from a map of position to a list. The grid serves
 * either as the home screen or as the left navigation menu. In each list, the first entry is the
 * block's source name and the second is its display name. For each position, getView inflates a
 * fresh layout, stores its child views in fields, and then runs intializeFontViews, applyBranding
 * and selectionHighlights in that order against those fields, so each helper styles only the most
 * recently inflated tile. Tenant code, home grid branding colors, the icon typeface and two
 * feature flags are read once in the constructor; brand properties and the selected source are
 * read again on every getView.
 */
package com.selvimex.channelconnect.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.SmartBloxManager;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.cxcloudconfig.HomeGrid;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * No row views are reused: every getView call inflates a new tile and rewrites the view fields
 * below, so those fields always point at the last tile built and any helper called later acts on
 * that tile only.
 */
public class HomeGridAdapter extends BaseAdapter implements Constants {

    /**
     * Both are rebound on each getView; gridrelative takes the branding background color, and
     * ll_banner is hidden first and shown by applyBranding only for certain sources.
     */
    public LinearLayout gridrelative, ll_banner;

    /**
     * Indexes into each item's list; only SMART_BLOCK_NAME is read, while getView reads the source
     * name with the literal index 0.
     */
    private final int TTF_FONT_POS = 0;
    private final int SMART_BLOCK_NAME = 1;
    private final int SMART_BLOCK_POS_IN_JSON = 2;
    public Context context;
    /**
     * Looked up with get(position), so the keys are expected to run from 0 to size minus one. A
     * missing key yields null and getView then fails with a NullPointerException. Each value list
     * holds the source name at index 0 and the display name, cast to String, at index 1.
     */
    public LinkedHashMap<Integer, List> griditems;
    RelativeLayout griditemllayout;
    public RelativeLayout ll_gridImage;
    public TextView homeItemName;
    public ImageView home_bkgrnd_img;
    public boolean[] rolesArray;
    private CardView home_grid_card;
    private FrameLayout fontImageLayout;
    private TextView fontSBIcon, fontHexagonBg;
    /**
     * Stays null when branding has no home grid section; every color override that reads it checks
     * for null first, so the layout colors remain in that case.
     */
    HomeGrid homeGridBrandingObj;
    /**
     * The default instance is replaced in every getView by the one from the activity's brand
     * manager before applyBranding reads it.
     */
    private MZHomeListBrandProperties mzHomeListBrandProps = new MZHomeListBrandProperties();
    /**
     * Stays null when there is no cloud config source, and intializeFontViews then skips the whole
     * font icon setup.
     */
    String tenantId = null;
    /**
     * Chooses the layout resource, the icon dimension resources, and whether the branded name size
     * may be applied.
     */
    boolean isLeftMenu;
    private boolean isElectroluxClient = false;
    private boolean isBannerFeaureEnabled = false;
    /**
     * Taken from the activity once and applied to both icon text views of every tile, so the glyph
     * strings set by setIconToSB are drawn in this font.
     */
    Typeface typeface;

    /**
     * Stores the map and menu mode, then reads tenant code and home grid branding from the
     * branding singleton, guarding each step of the getter chain for null.
     * ChannelConnectActivity.getInstance() is dereferenced without a check, so the activity must
     * already exist when the adapter is built.
     */
    public HomeGridAdapter(Context c, LinkedHashMap<Integer, List> itemsMap, boolean isLeftMenuTemp) {
        this.context = c;
        this.griditems = itemsMap;
        isLeftMenu = isLeftMenuTemp;
        if (CXBranding.getInstance() != null && CXBranding.getInstance().getCxCloudConfigSource() != null) {
            tenantId = CXBranding.getInstance().getCxCloudConfigSource().getTenantCode();
        }
        // Only the home grid section is kept; a null at any level of the chain leaves
        // homeGridBrandingObj null.
        if (CXBranding.getInstance() != null && CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getHomeGrid() != null) {
            homeGridBrandingObj = CXBranding.getInstance().getBrandingObj().getHomeGrid();
        }
        typeface = ChannelConnectActivity.getInstance().typeface_images;

        // Feature flags are read once here, so a later change to them is only seen by an adapter
        // created afterwards.
        if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_ELECTROLUX_CLIENT")) {
            isElectroluxClient = true;
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_CLIENT_META_FOR_BANNER"))
            isBannerFeaureEnabled = true;
    }


    @Override
    public int getCount() {
        // One tile per map entry; an empty map gives an empty grid and getView is not called.
        return griditems.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; item data is reachable through the tags that getView
        // sets on each tile instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only matches the same block while the map keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not used: a new tile is inflated on every call and attached to no parent,
        // so the parent's layout params are not applied at inflation time.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = inflater.inflate(getLayout(), null);

        // These lookups must run before the helpers below, because intializeFontViews,
        // applyBranding and selectionHighlights all write through these fields.
        gridrelative = (LinearLayout) gridView.findViewById(R.id.rl_gridviewbg);
        ll_banner = (LinearLayout) gridView.findViewById(R.id.ll_banner);
        // The banner starts hidden on every tile; applyBranding makes it visible only for certain
        // sources when isNewSmartBlock reports the block as new.
        ll_banner.setVisibility(View.GONE);
        ll_gridImage = (RelativeLayout) gridView.findViewById(R.id.relative_image);
        home_bkgrnd_img = (ImageView) gridView.findViewById(R.id.home_bkgrnd_img);
        homeItemName = (TextView) gridView.findViewById(R.id.homeItemName);
        // Index 0 is the source name, e.g. SB_SUPPORT_MAIN, used both to pick branding and to
        // decide selection; toString throws if that entry is null.
        String sbSRC = this.griditems.get(position).get(0).toString();

        // Fetched by class name on each tile and cast, so the manager must return an
        // MZHomeListBrandProperties for that key or the cast fails.
        mzHomeListBrandProps = (MZHomeListBrandProperties) ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZHomeListBrandProperties");

        // The map's display name is only a default; applyBranding replaces it when a localized
        // label exists for the source.
        homeItemName.setText((String) this.griditems.get(position).get(SMART_BLOCK_NAME));
        // Must come before applyBranding, because setIconToSB writes into the icon text views
        // bound in intializeFontViews.
        intializeFontViews(gridView);
        TextView underConstructionText = (TextView) gridView.findViewById(R.id.underConstructionTxt);
        // getLocaleString receives the label resource and a fallback resource, so the text is set
        // even when no localized value exists.
        underConstructionText.setText(LocalizationHelper.getInstance().getLocaleString(ChannelConnectActivity.getInstance(), R.string.label_under_construction, R.string.under_construction));
        applyBranding(gridView, sbSRC, mzHomeListBrandProps);
        // The plain tag holds the source name so a click on the tile can identify its block. The
        // keyed tag, stored under homeItemName's id, holds the whole map. View.setTag(int, Object)
        // needs a resource id as key, which is why an id is used.
        gridView.setTag(this.griditems.get(position).get(0));
        gridView.setTag(homeItemName.getId(), this.griditems);
        // Runs last so that the selection color replaces title colors applied by
        // intializeFontViews and applyBranding.
        selectionHighlights(sbSRC);
        return gridView;
    }

    /**
     * Binds the icon views and gives both the icon typeface. For a tenant that passes the check
     * below, it also sets icon sizes and branding colors and swaps the image area for the font
     * icon frame.
     */
    private void intializeFontViews(View gridView) {
        fontImageLayout = (FrameLayout) gridView.findViewById(R.id.fl_fontIcons);
        fontHexagonBg = gridView.findViewById(R.id.txt_bgImage);
        fontSBIcon = gridView.findViewById(R.id.txt_sbIcon);
        fontSBIcon = (TextView) gridView.findViewById(R.id.txt_sbIcon);
        home_grid_card = gridView.findViewById(R.id.home_grid_card);
        fontSBIcon.setTypeface(typeface);
        fontHexagonBg.setTypeface(typeface);
        // Runs only when tenantId is known and differs, ignoring case, from the code compared
        // here; otherwise icon sizes, colors and visibility stay as the inflated layout defines
        // them.
        if (tenantId != null && !tenantId.equalsIgnoreCase("MIZE")) {
            // The left menu and the home grid use different dimension resources for icon size.
            // getDimension returns pixels, so the size is applied in pixel units.
            if (isLeftMenu) {
                fontHexagonBg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.left_menu_grid_hexgon_size));
                fontSBIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.left_menu_grid_sbicon_size));
            } else {
                fontHexagonBg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.home_grid_Hexgon_size));
                fontSBIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.home_grid_sbicon_size));
            }
            // Each color is applied only when its string is non-null. Color.parseColor throws
            // IllegalArgumentException on a malformed value such as a missing leading hash, and
            // nothing here catches it, so the exception leaves getView.
            if (homeGridBrandingObj != null) {
                String hexagonColor = homeGridBrandingObj.getHexagonColor();
                String iconColor = homeGridBrandingObj.getIconColor();
                String titleColor = homeGridBrandingObj.getTitleColor();
                String cardBgColor = homeGridBrandingObj.getCardBgColor();
                if (hexagonColor != null) {
                    fontHexagonBg.setTextColor(Color.parseColor(hexagonColor));
                }
                if (iconColor != null) {
                    fontSBIcon.setTextColor(Color.parseColor(iconColor));
                }
                if (titleColor != null) {
                    // This title color is later replaced by selectionHighlights, which always sets
                    // the title color of the tile.
                    homeItemName.setTextColor(Color.parseColor(titleColor));
                }
                if (cardBgColor != null) {
                    home_grid_card.setCardBackgroundColor(Color.parseColor(cardBgColor));
                }
            }
            // The font icon frame is shown and the image area hidden, so for these tenants the
            // glyphs from setIconToSB are what the user sees rather than home_bkgrnd_img.
            fontImageLayout.setVisibility(View.VISIBLE);
            ll_gridImage.setVisibility(View.GONE);
        }
    }

    /**
     * Left menu tiles and home grid tiles use separate layouts; both must contain every view id
     * that getView and the helpers look up.
     */
    private int getLayout() {
        if (isLeftMenu) {
            return R.layout.left_nav_grid_item;
        }
        return R.layout.cc_custom_home_grid;
    }

    public void selectionHighlights(String sbSRC) {
        // The default title color is a ColorStateList built by MZSelector from the menu title
        // color and the selection color, so the text can change color with the view's state.
        ColorStateList rolebuttontextcolor = MZSelector.getInstance().textSelector(
                ChannelConnectActivity.getInstance().getResources().getColor(R.color.left_nav_menu_title_color),
                ChannelConnectActivity.getInstance().getResources().getColor(R.color.on_seletion_color));
        homeItemName.setTextColor(rolebuttontextcolor);
        // A tile counts as selected when its source equals the selected source, ignoring case, or
        // when it is SB_SUPPORT_MAIN while SB_SUPPORT is selected. Example: with sbSRC
        // SB_SUPPORT_MAIN and SB_SUPPORT selected, this condition is false, so the else branch
        // below paints the tile as selected.
        if (!sbSRC.equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc())
                && !(sbSRC.equalsIgnoreCase("SB_SUPPORT_MAIN") && SmartBloxManager.getInstance().getSelectedSmartBloxSrc().equalsIgnoreCase("SB_SUPPORT"))) {
            if (sbSRC.equalsIgnoreCase(SmartBloxManager.getInstance().getSelectedSmartBloxSrc())
                    || (sbSRC.equalsIgnoreCase("SB_GALLERY") && SmartBloxManager.getInstance().getSelectedSmartBloxSrc().equalsIgnoreCase("SB_GALLERY"))) {
                homeItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.on_seletion_color));
                if (homeGridBrandingObj != null) {
                    String selectedTitleColor = homeGridBrandingObj.getSelectedTitleColor();
                    if (selectedTitleColor != null) {
                        homeItemName.setTextColor(Color.parseColor(selectedTitleColor));
                    }
                }
            } else {
                // For a tile that is not selected, branding replaces the default state list only
                // when both the title color and the selected title color are present; if either is
                // missing, the state list built above remains.
                if (homeGridBrandingObj != null) {
                    String titleColor = homeGridBrandingObj.getTitleColor();
                    String selectedTitleColor = homeGridBrandingObj.getSelectedTitleColor();
                    if (titleColor != null && selectedTitleColor != null) {
                        ColorStateList selectedRolesTxtColor = MZSelector.getInstance().textSelector(
                                Color.parseColor(titleColor), Color.parseColor(selectedTitleColor));
                        homeItemName.setTextColor(selectedRolesTxtColor);
                    }
                }

            }
        } else {
            // Selected tile: first the fixed selection color, then branding's selected title color
            // if one is set.
            homeItemName.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.on_seletion_color));
            if (homeGridBrandingObj != null) {
                String selectedTitleColor = homeGridBrandingObj.getSelectedTitleColor();
                if (selectedTitleColor != null) {
                    homeItemName.setTextColor(Color.parseColor(selectedTitleColor));
                }
            }
        }
    }

    /*
    *   Here sb - smart block, and its value is the source name of the corresponding smartblock.
    *   Sets the icon, background image and label for each smartblock.
    * */

    public void applyBranding(View parentView, String sb, MZHomeListBrandProperties mzHomeListBrandProperties) {

        // All branding below runs inside one try block. An exception is printed by the catch at
        // the end, and the remaining steps for this tile are skipped, keeping whatever was set
        // before. Exceptions include a failed color parse, a bad number, or a getSb_TTFName getter
        // returning null so that its trim call throws.
        try {

            //SET ICON AND BACKGROUND IMAGES FOR EACH SMARTBLOCK
            if (isElectroluxClient) {  //client-specific knowledge smartblocks
                // These source names appear in no branch of the chain that follows, so a tile
                // matches at most one of the two blocks. Each one gets the knowledge background
                // and its own icon glyph. Matching ignores case throughout.
                if (sb != null && sb.equalsIgnoreCase("SB_ALL_DOCUMENTATION") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_all_documentation);
                } else if (sb != null && sb.equalsIgnoreCase("SB_ENERGY_GUIDES") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_energy_guides);
                    // The localized label replaces the map name only when the lookup returns
                    // non-null; the same lookup runs twice, once to test and once to set.
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_ENERGY_GUIDES)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_ENERGY_GUIDES)));
                    // For this source the banner depends only on isNewSmartBlock for the energy
                    // guides label, without the banner feature flag that live support and
                    // knowledge center check below.
                    if (CommonUtilities.getInstance().isNewSmartBlock(ChannelConnectActivity.getInstance(), context.getResources().getString(R.string.KC_LABEL_ENERGY_GUIDES)))
                        ll_banner.setVisibility(View.VISIBLE);
                    else
                        ll_banner.setVisibility(View.GONE);

                } else if (sb != null && sb.equalsIgnoreCase("SB_INTERNAL_SERVICE_FLASHES") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_internal_service_flashes);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_INTERNAL_SERVICE_FLASHES)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_INTERNAL_SERVICE_FLASHES)));
                } else if (sb != null && sb.equalsIgnoreCase("SB_OWNER_GUIDE") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_owner_guide);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_OWNER_GUIDE)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_OWNER_GUIDE)));
                    // Owner guides follow the same rule: the banner is visible only while
                    // isNewSmartBlock reports this label as new, otherwise it is hidden again.
                    if (CommonUtilities.getInstance().isNewSmartBlock(ChannelConnectActivity.getInstance(), context.getResources().getString(R.string.KC_LABEL_OWNER_GUIDE)))
                        ll_banner.setVisibility(View.VISIBLE);
                    else
                        ll_banner.setVisibility(View.GONE);
                } else if (sb != null && sb.equalsIgnoreCase("SB_PRODUCT_SPECIFICATION_SHEETS") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_product_specification_sheets);
                    // Sources in this block without an isNewSmartBlock check leave the banner in
                    // the hidden state set by getView.
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_PRODUCT_SPECIFICATION_SHEETS)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_PRODUCT_SPECIFICATION_SHEETS)));
                } else if (sb != null && sb.equalsIgnoreCase("SB_SERVICE_FLASH") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_service_flash);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_SERVICE_FLASH)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_SERVICE_FLASH)));
                } else if (sb != null && sb.equalsIgnoreCase("SB_SERVICE_MANUALS") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_service_manuals);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_SERVICE_MANUALS)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_SERVICE_MANUALS)));
                } else if (sb != null && sb.equalsIgnoreCase("SB_SERVICE_NEWS") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_service_news);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_SERVICE_NEWS)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_SERVICE_NEWS)));
                    // Service news also toggles the banner from isNewSmartBlock, keyed by its own
                    // label resource.
                    if (CommonUtilities.getInstance().isNewSmartBlock(ChannelConnectActivity.getInstance(), context.getResources().getString(R.string.KC_LABEL_SERVICE_NEWS)))
                        ll_banner.setVisibility(View.VISIBLE);
                    else
                        ll_banner.setVisibility(View.GONE);

                } else if (sb != null && sb.equalsIgnoreCase("SB_SERVICE_TIPS") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_service_tips);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_SERVICE_TIPS)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_SERVICE_TIPS)));
                } else if (sb != null && sb.equalsIgnoreCase("SB_TECH_DATA_SHEET") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_tech_data_sheet);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_TECH_DATA_SHEET)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_TECH_DATA_SHEET)));
                    // Tech data sheets likewise toggle the banner from isNewSmartBlock, keyed by
                    // this label.
                    if (CommonUtilities.getInstance().isNewSmartBlock(ChannelConnectActivity.getInstance(), context.getResources().getString(R.string.KC_LABEL_TECH_DATA_SHEET)))
                        ll_banner.setVisibility(View.VISIBLE);
                    else
                        ll_banner.setVisibility(View.GONE);
                } else if (sb != null && sb.equalsIgnoreCase("SB_TRAINING") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_training);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_TRAINING)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_TRAINING)));
                } else if (sb != null && sb.equalsIgnoreCase("SB_USER_INTERFACE_GUIDES") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_user_interface_guides);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_USER_INTERFACE_GUIDES)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_USER_INTERFACE_GUIDES)));
                } else if (sb != null && sb.equalsIgnoreCase("SB_USER_INTERFACE_INSTRUCTIONS") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_user_interface_instructions);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_USER_INTERFACE_INSTRUCTIONS)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_USER_INTERFACE_INSTRUCTIONS)));
                } else if (sb != null && sb.equalsIgnoreCase("SB_VIDEOS") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_videos);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_VIDEOS)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_VIDEOS)));
                } else if (sb != null && sb.equalsIgnoreCase("SB_WIRE_DIAGRAMS") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                    home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                    setIconToSB(R.string.sb_wire_diagrams);
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_WIRE_DIAGRAMS)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_WIRE_DIAGRAMS)));
                }
            }
            // The lowercase literal matches uppercase source names such as SB_REGISTRATION, since
            // equalsIgnoreCase is used.
            if (sb != null && sb.equalsIgnoreCase("sb_registration") && mzHomeListBrandProperties.getSb_TTFNameRegistration().trim() != null) {
                // For the tenant compared here, a literal text is set first and then replaced by
                // the localized label when one exists. For other tenants, the map name stays as
                // the fallback.
                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                    homeItemName.setText("Installation");
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_REGISTRATION)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_REGISTRATION)));
                } else {
                    if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_REGISTRATION)) != null)
                        homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_REGISTRATION)));
                }
                setIconToSB(R.string.sb_registration);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.registration));
            } else if (sb != null && sb.equalsIgnoreCase("sb_product_information")) {
                // The guard tests the display value of product_360, but the text comes from
                // getLocaleString with Label_Product360 and product_360 as fallback, so both keys
                // affect when and what this label shows.
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.product_360)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLocaleString(context.getResources().getString(R.string.Label_Product360), context.getResources().getString(R.string.product_360)));
                // Product information and customer 360 both use the knowledge glyph and knowledge
                // background.
                setIconToSB(R.string.sb_knowledge);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
            } else if (sb != null && sb.equalsIgnoreCase("sb_customer360")) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LOCALE_LABEL_CUSTOMER_360)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLocaleString(context.getResources().getString(R.string.LOCALE_LABEL_CUSTOMER_360), context.getResources().getString(R.string.customer360)));
                setIconToSB(R.string.sb_knowledge);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
            } else if (sb != null && sb.equalsIgnoreCase("SB_PARTNER360")) {
                // The label is set unconditionally, relying on getLocaleString to supply the
                // channel360 fallback. The icon is the knowledge glyph, while the background is
                // the network drawable.
                homeItemName.setText(LocalizationHelper.getInstance().getLocaleString(context.getResources().getString(R.string.LOCALE_LABEL_CHANNEL_360), context.getResources().getString(R.string.channel360)));
                setIconToSB(R.string.sb_knowledge);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.network));
            } else if (sb != null && (sb.equalsIgnoreCase("sb_inspection") || sb.equalsIgnoreCase("sb_inspection_main")) && mzHomeListBrandProperties.getSb_TTFNameInspection().trim() != null) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_Inspection)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_Inspection)));
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.inspection));
                setIconToSB(R.string.sb_inspection);
            } else if (sb != null && sb.equalsIgnoreCase("sb_forms") && mzHomeListBrandProperties.getSb_TTFNameInspection().trim() != null) {
                // Forms reuse the inspection glyph and drawable, labelled through the LABEL_PDI
                // key.
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_PDI)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_PDI)));
                setIconToSB(R.string.sb_inspection);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.inspection));
            } else if (sb != null && sb.equalsIgnoreCase("SB_PARTS") && mzHomeListBrandProperties.getSb_TTFNamePartsOrder().trim() != null) {
                // Parts and inventory share the parts glyph and parts drawable, with separate
                // labels.
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_PARTS)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_PARTS)));
                setIconToSB(R.string.sb_parts);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.parts));
            } else if (sb != null && sb.equalsIgnoreCase("SB_INVENTORY") && mzHomeListBrandProperties.getSb_TTFNamePartsOrder().trim() != null) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_Inventory)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_Inventory)));
                setIconToSB(R.string.sb_parts);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.parts));
            } else if (sb != null && sb.equalsIgnoreCase("sb_locator") && mzHomeListBrandProperties.getSb_TTFNameLocator().trim() != null) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_LOCATOR)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_LOCATOR)));
                setIconToSB(R.string.sb_locator);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.locator));
            } else if (sb != null && sb.equalsIgnoreCase("sb_support") && mzHomeListBrandProperties.getSb_TTFNameSupport().trim() != null) {
                // The support and support-main tiles differ only in their label key.
                // selectionHighlights also treats support-main as selected when support is the
                // selected source.
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_SUPPORT)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_SUPPORT)));
                setIconToSB(R.string.sb_support);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.support));
            } else if (sb != null && sb.equalsIgnoreCase("sb_support_main") && mzHomeListBrandProperties.getSb_TTFNameSupport().trim() != null) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_SUPPORT_MAIN)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_SUPPORT_MAIN)));
                setIconToSB(R.string.sb_support);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.support));
            } else if (sb != null && sb.equalsIgnoreCase("sb_gallery")) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LOCAL_LABEL_GALLERY)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LOCAL_LABEL_GALLERY)));
                setIconToSB(R.string.sb_gallery);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.gallery));
            } else if (sb != null && sb.equalsIgnoreCase("sb_live_support")) {
                // When no localized label exists, a literal text is used instead of the map name.
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_LIVE_SUPPORT)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_LIVE_SUPPORT)));
                else
                    homeItemName.setText("On Video");
                setIconToSB(R.string.sb_onvideo);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.support));
                // The banner is only touched when the banner feature flag is on; otherwise it
                // stays hidden as getView left it.
                if (isBannerFeaureEnabled) {
                    if (CommonUtilities.getInstance().isNewSmartBlock(ChannelConnectActivity.getInstance(), context.getResources().getString(R.string.LABEL_LIVE_SUPPORT))) {
                        ll_banner.setVisibility(View.VISIBLE);
                    } else
                        ll_banner.setVisibility(View.GONE);
                }
            } else if (sb != null && sb.equalsIgnoreCase("sb_parts_support") && mzHomeListBrandProperties.getSb_TTFNameSupport().trim() != null) {
                // Parts support reuses the support glyph and drawable.
                setIconToSB(R.string.sb_support);
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.SUPPORT_LOCAL_LABEL_PARTS_SUPPORT)));
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.support));
            } else if (sb != null && sb.equalsIgnoreCase("sb_service_quote")) {
                // Service quote shares the service background with the service and service order
                // tiles, but has its own glyph.
                setIconToSB(R.string.sb_service_quote);
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_SERVICE_QUOTE)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_SERVICE_QUOTE)));
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.service));
            } else if (sb != null && sb.equalsIgnoreCase("sb_service") && mzHomeListBrandProperties.getSb_TTFNameService().trim() != null) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_SERVICE)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_SERVICE)));
                setIconToSB(R.string.sb_service);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.service));
            } else if (sb != null && sb.equalsIgnoreCase("sb_service_order")) {
                // Service order reuses the LABEL_SERVICE key, with STRING_SERVICE as the fallback
                // passed to getLocaleString.
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_SERVICE)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLocaleString(context.getResources().getString(R.string.LABEL_SERVICE), context.getResources().getString(R.string.STRING_SERVICE)));
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.service));
                setIconToSB(R.string.sb_service_order);
            } else if (sb != null && sb.equalsIgnoreCase("sb_warranty") && mzHomeListBrandProperties.getSb_TTFNameWarranty().trim() != null) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_WARRANTY)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_WARRANTY)));
                setIconToSB(R.string.sb_warranty);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.warranty));
            } else if (sb != null && sb.equalsIgnoreCase("sb_offers") && mzHomeListBrandProperties.getSb_TTFNameOffers().trim() != null) {
                // Offers and ratings set no label, so the display name from the map stays.
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.offer));
                setIconToSB(R.string.sb_offers);
            } else if (sb != null && sb.equalsIgnoreCase("sb_ratings") && mzHomeListBrandProperties.getSb_TTFNameRatings().trim() != null) {
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.commerce));
                setIconToSB(R.string.sb_ratings);
            } else if (sb != null && sb.equalsIgnoreCase("sb_parts_catalog") && mzHomeListBrandProperties.getSb_TTFNamePartsCatalog().trim() != null) {
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.parts));
                setIconToSB(R.string.sb_parts_catalog);
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_Parts_catalog)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_Parts_catalog)));
            } else if (sb != null && sb.equalsIgnoreCase("sb_enhanced_schematics") && mzHomeListBrandProperties.getSb_TTFNamePartsCatalog().trim() != null) {
                // Enhanced schematics is gated on the parts catalog TTF name but uses its own
                // schematics glyph and drawable.
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.semantics));
                setIconToSB(R.string.sb_schematics);
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_enhancedSchematics)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_enhancedSchematics)));
            } else if (sb != null && sb.equalsIgnoreCase("sb_parts_order") && mzHomeListBrandProperties.getSb_TTFNamePartsOrder().trim() != null) {
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.orders));
                setIconToSB(R.string.sb_parts_order);
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_Parts_Order)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_Parts_Order)));
            } else if (sb != null && sb.equalsIgnoreCase("sb_knowledge_center") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.knoweldge));
                setIconToSB(R.string.sb_knowledge);
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_SB_KNWL)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.KC_LABEL_SB_KNWL)));
                // After localization, this feature flag forces a literal label, overriding
                // whatever was set just above.
                if (AccessControlManager.getInstance().isFeatureIncluded(ChannelConnectActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT"))
                    homeItemName.setText("Knowledge");
                // The banner is keyed by the knowledge center label resource, not by
                // KC_LABEL_SB_KNWL used for the title, and only when the banner flag is on.
                if (isBannerFeaureEnabled) {
                    if (CommonUtilities.getInstance().isNewSmartBlock(ChannelConnectActivity.getInstance(), context.getResources().getString(R.string.KC_LABEL_KNOWLEDGE_CENTER)))
                        ll_banner.setVisibility(View.VISIBLE);
                    else
                        ll_banner.setVisibility(View.GONE);
                }


            } else if (sb != null && sb.equalsIgnoreCase("sb_my_products") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_Myproducts)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_Myproducts)));
                setIconToSB(R.string.sb_my_products);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.myproducts));
            } else if (sb != null && sb.equalsIgnoreCase("sb_iot") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(com.selvimex.channelconnect.R.drawable.iot));
                // The IoT tile uses the activation glyph and sets no label.
                setIconToSB(R.string.sb_activation);
            } else if (sb != null && sb.equalsIgnoreCase("calendar")) {
                // This source is matched without the sb_ prefix and without any TTF name check.
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(com.selvimex.channelconnect.R.drawable.calendar));
                setIconToSB(R.string.sb_calendar);
            } else if (sb != null && sb.equalsIgnoreCase("sb_service_plan") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_Serviceplan)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_Serviceplan)));
                // Service plan and plan share the plans glyph and drawable, with separate label
                // keys.
                setIconToSB(R.string.sb_plans);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.plans));

            } else if (sb != null && sb.equalsIgnoreCase("sb_plan") && mzHomeListBrandProperties.getSb_TTFNameKnowledge().trim() != null) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_plan)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.Label_plan)));
                setIconToSB(R.string.sb_plans);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.plans));
            } else if (sb != null && sb.equalsIgnoreCase("sb_returns") && mzHomeListBrandProperties.getSb_TTFNamePartsOrder().trim() != null) {
                // Returns and the compaign tile fall back to a literal text when no localized
                // label exists.
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_RETURNS)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_RETURNS)));
                else {
                    homeItemName.setText("Returns");
                }
                setIconToSB(R.string.sb_returns);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.sbreturn));

            } else if (sb != null && sb.equalsIgnoreCase("sb_compaign") && mzHomeListBrandProperties.getSb_TTFNamePartsOrder().trim() != null) {
                if (LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_COMPAIGN)) != null)
                    homeItemName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(context.getResources().getString(R.string.LABEL_COMPAIGN)));
                else {
                    homeItemName.setText("Compaign");
                }
                setIconToSB(R.string.sb_compaign);
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.campaign));

            } else if (sb != null && sb.equalsIgnoreCase("sb_products")) {
                // Products reuse the my-products glyph with their own drawable. A source matching
                // no branch gets no glyph or drawable here, so the layout defaults remain.
                home_bkgrnd_img.setImageDrawable(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.products));
                setIconToSB(R.string.sb_my_products);
            }
            //SET GRID BACKGROUND AND SMARTBLOCK NAME STYLE

            String fontColor = mzHomeListBrandProperties.getSmartblockTTFColor();
            BrandingHelper.isEmptyOrNull(fontColor);
            String fontSize = mzHomeListBrandProperties.getSmartblockTTFSize();
            BrandingHelper.isEmptyOrNull(fontSize);

            // Background precedence: a branding color wins. Without it, a branding background
            // image is applied together with the name color. Only with neither is the name size
            // applied, and only on the home grid, never in the left menu.
            String colorCode = mzHomeListBrandProperties.getGridViewBGColor();
            if (!BrandingHelper.isEmptyOrNull(colorCode)) {
                gridrelative.setBackgroundColor(Color.parseColor(colorCode));
            } else if (!BrandingHelper.isEmptyOrNull(mzHomeListBrandProperties.getGridViewBGImge())) {
                // This runs after the per-source drawable above, so a branded image replaces the
                // source drawable on every tile.
                BrandingHelper.changeBrandIcon(home_bkgrnd_img, mzHomeListBrandProperties.getGridViewBGImge().trim());
                // Color.parseColor throws on a null or malformed name color, which the catch below
                // absorbs. The color is in any case replaced by selectionHighlights later in
                // getView.
                homeItemName.setTextColor(Color.parseColor(mzHomeListBrandProperties.getSmartblockNameColor()));
            } else if (!isLeftMenu) {
                String smrtBlockNamefontSize = mzHomeListBrandProperties.getSmartblockNameSize();
                if (!BrandingHelper.isEmptyOrNull(smrtBlockNamefontSize))
                    homeItemName.setTextSize(Float.parseFloat(smrtBlockNamefontSize));
            }
        } catch (Exception ex) {
            // Failures are only printed; the tile is still returned by getView with whatever
            // styling was applied before the exception.
            ex.printStackTrace();
        }

    }

    /**
     * Writes the block's icon glyph and the shared hexagon background glyph from string resources.
     * Both views use the icon typeface set in intializeFontViews, so that method must have run for
     * the current tile first.
     */
    private void setIconToSB(int source) {
        fontSBIcon.setText(context.getResources().getString(source));
        fontHexagonBg.setText(context.getResources().getString(R.string.sb_icon_bg));
    }
}
