/*
 * Process-wide singleton that remembers the host activity, fragment container and drawer list for
 * the parts area and routes start-up to the matching sub-module. Both initPartsSpecs overloads
 * store the same state first, then branch on the static newUI flag. With newUI set they open
 * PartsLandingFragment; otherwise they hand off to the parts-order, catalog, returns or inventory
 * setup, chosen by case-insensitive module name. getClientMetaBundle separately turns a ClientMeta
 * and its first two children into bundle keys for tabbed inbox screens.
 */
package com.selvimex.parts;

import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.inventory.fragments.InventoryLandingFragment;
import com.selvimex.partreturns.common.PartsReturnsSpecs;
import com.selvimex.parts.common.PartsOverviewFragment;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partsorder.common.PartsOrderSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class PartsSpecs
{

  /**
   * Created eagerly, so getInstance never returns null. The public fields are mutable and shared
   * by every caller.
   */
  private static PartsSpecs instance = new PartsSpecs();
  /**
   * Each init call gives container_ID and mainContainer_ID the same value, and likewise
   * activityInstance and mainActivityInstance.
   */
  public int container_ID = 0;
  public AppCompatActivity activityInstance = null;
  public int mainContainer_ID = 0;
  public AppCompatActivity mainActivityInstance = null;
  public ExpandableListView mLeftDrawerList;
  /**
   * Static and read by both initPartsSpecs overloads to choose the landing screen, so set it
   * before calling them.
   */
  public static boolean newUI;
  public String moduleName = null;
  List<String> labelCodes = new ArrayList<String>();


  public static PartsSpecs getInstance()
  {
    return instance;
  }

  /**
   * Stores the host state and opens the first screen. With newUI it always opens the parts-order
   * landing block, whatever moduleName is. On the other path moduleName must not be null, since
   * equalsIgnoreCase is called on it, and names outside the listed ones open nothing.
   */
  public void initPartsSpecs(AppCompatActivity activityInstance,
      int container_id, DrawerLayout mDrawerLayout,
      ExpandableListView mLeftDrawerList, String moduleName)
  {
    this.container_ID = container_id;
    this.mainContainer_ID = container_id;
    this.activityInstance = activityInstance;
    this.mainActivityInstance = activityInstance;
    this.moduleName = moduleName;
    this.mLeftDrawerList = mLeftDrawerList;
    if (newUI)
    {
      Bundle b = new Bundle();

      b.putString("SB_NAME", "PARTS_ORDER");
      b.putString("SB_SRC", "sb_parts_order");
      b.putString("TYPE_CODE", "dealer");
      b.putString("META_BASE_URL", "http://203.0.113.10:3000/");
      b.putString("URL", "http://203.0.113.10:3000/SmartBlox-json?");

      NavigationHandler.getInstance().navigateToFragment(container_id,
          activityInstance.getSupportFragmentManager(),
          activityInstance.getSupportFragmentManager().beginTransaction(),
          new PartsLandingFragment(), b);
    } else
    {
      // Parts Order and MR both go to the parts-order setup; Parts Catalog and Parts share the
      // catalog handling below.
      if (moduleName.equalsIgnoreCase("Parts Order") ||
          moduleName.equalsIgnoreCase("MR"))
      {
        PartsOrderSpecs.getInstance()
            .initPartsOrderSpecs(activityInstance, container_id, mDrawerLayout,
                mLeftDrawerList);
      } else if (moduleName.equalsIgnoreCase("Parts Catalog")
          || moduleName.equalsIgnoreCase("Parts"))
      {

        // getActivityInstance returns the activity stored at the top of this method, so the
        // feature check uses the new host.
        if (AccessControlManager.getInstance()
            .isFeatureIncluded(getActivityInstance(),
                "FEATURE_OVERVIEW"))
        {

          Bundle b = new Bundle();

          b.putString("selected_smartBlox_src", "SB_PARTS");

          NavigationHandler.getInstance().navigateToFragment(container_id,
              activityInstance.getSupportFragmentManager(),
              activityInstance.getSupportFragmentManager().beginTransaction(),
              new PartsOverviewFragment(),
              b);

        } else
        {
          PartsCatalogSpecs.getInstance()
              .initPartsCatalogSpecs(activityInstance, container_id, mDrawerLayout,
                  mLeftDrawerList, null);
        }

      } else if (moduleName.equalsIgnoreCase("Inventory"))
      {
        Bundle b = new Bundle();

        b.putString("selected_smartBlox_src", "SB_PARTS");


        NavigationHandler.getInstance().navigateToFragment(container_id,
            activityInstance.getSupportFragmentManager(),
            activityInstance.getSupportFragmentManager().beginTransaction(),
            new InventoryLandingFragment(), b);

      }
    }
  }

  /**
   * Same flow as the other overload, but forwards the caller's bundle. With newUI, a Parts Order
   * module replaces b with fixed smart-block settings, while any other module passes b unchanged
   * to the landing fragment. On the old path only Parts Order, Parts Catalog and Returns open a
   * screen; MR, Parts, Inventory and Enhanced Schematics open nothing here.
   */
  public void initPartsSpecs(AppCompatActivity activityInstance,
      int container_id, DrawerLayout mDrawerLayout,
      ExpandableListView mLeftDrawerList, String moduleName, Bundle b)
  {
    this.container_ID = container_id;
    this.mainContainer_ID = container_id;
    this.activityInstance = activityInstance;
    this.mainActivityInstance = activityInstance;
    this.moduleName = moduleName;
    this.mLeftDrawerList = mLeftDrawerList;
    if (newUI)
    {
      if (moduleName.equalsIgnoreCase("Parts Order"))
      {
        b = new Bundle();
        b.putString("SB_NAME", "PARTS_ORDER");
        b.putString("SB_SRC", "sb_parts_order");
        b.putString("TYPE_CODE", "dealer");
        b.putString("META_BASE_URL", "http://203.0.113.10:3000/");
        b.putString("URL", "http://203.0.113.10:3000/SmartBlox-json?");
      }
      NavigationHandler.getInstance().navigateToFragment(container_id,
          activityInstance.getSupportFragmentManager(),
          activityInstance.getSupportFragmentManager().beginTransaction(),
          new PartsLandingFragment(), b);
    } else
    {

      if (moduleName.equalsIgnoreCase("Parts Order"))
      {
        PartsOrderSpecs.getInstance()
            .initPartsOrderSpecs(activityInstance, container_id, mDrawerLayout,
                mLeftDrawerList, b);
      } else if (moduleName.equalsIgnoreCase("Parts Catalog"))
      {
        PartsCatalogSpecs.getInstance()
            .initPartsCatalogSpecs(activityInstance, container_id, mDrawerLayout,
                mLeftDrawerList, null);
      } else if (moduleName.equalsIgnoreCase("Returns"))
      {
        // Returns setup calls PartsReturnsSpecs' initPartsOrderSpecs and passes on the caller's
        // bundle.
        PartsReturnsSpecs.getInstance()
            .initPartsOrderSpecs(activityInstance, container_id, mDrawerLayout,
                mLeftDrawerList, b);
      } else if (moduleName.equalsIgnoreCase("Enhanced Schematics"))
      {

      }
    }
  }

  public AppCompatActivity getActivityInstance()
  {
    return activityInstance;
  }

  public int getContainerID()
  {
    return container_ID;
  }

  /**
   * Replaces labelCodes with a new empty list on each call and returns it; the activity argument
   * is not read.
   */
  protected List<String> getLabelCodes(AppCompatActivity activityInstance)
  {
    labelCodes = new ArrayList<>();
    return labelCodes;
  }

  /**
   * Builds inbox arguments from client meta: entityName from the root, and ENTITY_NAME_TAB1/2 plus
   * LABEL_NAME_TAB1/2 from the first two children. A label is added only when its child's entity
   * key is set, and children past the second are ignored. A null meta gives an empty bundle.
   * Example: root PO with one child PO_Q labelled Queue yields entityName=PO,
   * ENTITY_NAME_TAB1=PO_Q, LABEL_NAME_TAB1=Queue, SELECTED_INBOX=MY_QUEUE.
   */
  public Bundle getClientMetaBundle(ClientMeta metaBundle)
  {
    Bundle bundle = new Bundle();
    if (metaBundle != null)
    {
      if (metaBundle.getEntityKey() != null)
      {
        bundle.putString("entityName", metaBundle.getEntityKey());
      }
      if (metaBundle.getChildrens() != null && metaBundle.getChildrens().size() > 0)
      {
        if (metaBundle.getChildrens().get(0) != null
            && metaBundle.getChildrens().get(0).getEntityKey() != null)
        {
          bundle.putString("ENTITY_NAME_TAB1",
              metaBundle.getChildrens().get(0).getEntityKey());
          if (metaBundle.getChildrens().get(0).getLabelName() != null)
          {
            bundle.putString("LABEL_NAME_TAB1",
                metaBundle.getChildrens().get(0).getLabelName());
          }
        }
        // The size check guards get(1) when there is only one child.
        if (metaBundle.getChildrens().size() > 1
            && metaBundle.getChildrens().get(1) != null
            && metaBundle.getChildrens().get(1).getEntityKey() != null)
        {
          bundle.putString("ENTITY_NAME_TAB2",
              metaBundle.getChildrens().get(1).getEntityKey());
          if (metaBundle.getChildrens().get(1).getLabelName() != null)
          {
            bundle.putString("LABEL_NAME_TAB2",
                metaBundle.getChildrens().get(1).getLabelName());
          }
        }
        // Set whenever at least one child exists, even if neither child had an entity key.
        bundle.putString("SELECTED_INBOX",
            "MY_QUEUE");

      }
    }
    return bundle;
  }
}
