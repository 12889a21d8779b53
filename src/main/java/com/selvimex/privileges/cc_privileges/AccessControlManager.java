/*
 * Answers permission questions from the logged-in user's role set and four asset property files.
 * Roles are stored as a string set in the USER_PREF shared preferences and read once into a static
 * cache. Each property file is loaded once through loadProperties and then turned into a lazily
 * filled map on the single shared instance. The check methods combine those maps with the cached
 * roles, and they answer false or null when the data they need is absent.
 */
package com.selvimex.privileges.cc_privileges;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class AccessControlManager implements Access_Control_Key_Constants {
    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * the same maps and caches.
     */
    private static AccessControlManager privilegesAuthorization =new AccessControlManager();
    /**
     * Static cache of the user's roles, filled by the first getRolePreference call that finds it
     * null; it then stays set unless assigned elsewhere.
     */
    public static Set<String> rolePreferences;
    HashMap<String,String> availableEntityNameByRole =new HashMap<String,String>();
    /**
     * Privilege key mapped to the comma-split list of role names allowed for it, from
     * aclprivileges.properties.
     */
    HashMap<String,List<String>> availableACLMap =new HashMap<String,List<String>>();
    /**
     * Status key mapped to the comma-split list of allowed values, from
     * acl_status_privileges.properties.
     */
    HashMap<String,List<String>> availableStatusACLMap =new HashMap<String,List<String>>();
    /**
     * Holds only the INCLUDED_FEATURES entry from acl_features.properties.
     */
    HashMap<String,List<String>> listOfFeatures =new HashMap<String,List<String>>();
    /**
     * Parsed property files keyed by asset file name; only successful loads are stored.
     */
    HashMap<String,Properties> propertiesHashMap =new HashMap<String,Properties>();

    private AccessControlManager()
    {
    }
    public static AccessControlManager getInstance()
    {
        return privilegesAuthorization;
    }

    public void saveRolePreference(AppCompatActivity appCompatActivity, String key, Set<String> values) {
        // Mode 0 is MODE_PRIVATE and commit writes synchronously. The static rolePreferences cache
        // is not updated here, so a set saved after the first getRolePreference call is not seen
        // through that method.
        SharedPreferences sharedPref = appCompatActivity.getSharedPreferences("USER_PREF", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putStringSet(key, values);
        editor.commit();
    }

    public Set<String> getRolePreference(Context ctx, String key) {
        // The key is consulted only while the cache is null; once a set is cached it is returned
        // for any key. A missing key stores null, so the next call reads the preferences again.
        if(rolePreferences==null) {
            SharedPreferences sharedPref = ctx.getSharedPreferences("USER_PREF", 0);
            rolePreferences = sharedPref.getStringSet(key, null);
        }
        return rolePreferences;
    }


    public HashMap<String,List<String>> availableListOfPrivileges(Context context)
    {
        // Filled once. If the file is missing the map stays empty and the next call retries the
        // load. Values are split on commas without trimming, so "A, B" gives ["A", " B"];
        // isAccessAllowed trims role names when it compares.
        if(availableACLMap.isEmpty())
        {
            String aclProperties="aclprivileges.properties";
            Properties props = loadProperties(context,aclProperties);
            if(props != null) {
                Set<Object> keys = props.keySet();
                for (Object key : keys) {
                    availableACLMap.put((String) key, props.getProperty((String) key) != null ? Arrays.asList(props.getProperty((String) key).split(",")) : null);
                }
            }
        }
        return availableACLMap;
    }



    public HashMap<String,String> availableEntityNameForLogedInRole(Context context)
    {
        // Same lazy pattern with retry while empty, but values are kept as raw strings.
        if(availableEntityNameByRole.isEmpty())
        {
            String aclProperties="entitynamesbyprivileges.properties";
            Properties props = loadProperties(context,aclProperties);
            if(props != null)
            {
                Set<Object> keys = props.keySet();
                for (Object key : keys) {
                    availableEntityNameByRole.put((String) key, props.getProperty((String) key) != null ? props.getProperty((String) key) :null);
                }
            }
        }
        return availableEntityNameByRole;
    }

    /**
     * Loads a properties file from the assets, caching it by file name.
     */
    public Properties loadProperties(Context context,String fileName)
    {
        InputStream rawResource=null;
        Properties props = new Properties();
        // A cached file is returned as the same Properties instance each time.
        if(propertiesHashMap !=null && propertiesHashMap.get(fileName)!=null)
        {
            return propertiesHashMap.get(fileName);
        }
        try {
            rawResource = context.getAssets().open(fileName);
            props.load(rawResource);
            propertiesHashMap.put(fileName,props);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not the load succeeded.
            if (rawResource != null) {
                try {
                    rawResource.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return props;

    }


    public boolean isFeatureIncluded(Context context, String featureName)
    {
        if(context != null && featureName !=null)
        {
            List<String> includedCommonFeatures;
             HashMap<String,List<String>> listOfFeatures=getListOfFeatures(context);
            if(listOfFeatures != null)
            {
                includedCommonFeatures=listOfFeatures.get("INCLUDED_FEATURES");
                // Feature names must match the comma-split entries exactly, including any space
                // left after a comma.
                if(includedCommonFeatures!=null && includedCommonFeatures.size()>0) {
                     return (includedCommonFeatures.contains(featureName));
                }
                else return false;
            }
        }
        return false;
    }

    public boolean isInboxEnabled(Context context,String inbox)
    {
        // True only when the inbox name is itself one of the user's role strings, matched exactly.
        Set<String> userRoles=getRolePreference(context,"ROLESET");


        if(inbox!=null && !inbox.isEmpty() && userRoles!=null)
        {
            return (userRoles.contains(inbox));

        }
        return false;
    }

    public boolean isAccessAllowed(Context context,String key,String status,String valueToCompare)
    {
        HashMap <String,List<String>> availablePrivileges=  availableListOfPrivileges(context);
        HashMap <String,List<String>> availableSearchStatusList=  availableListOfStatusPrivileges(context);
        Set<String> userRoles=getRolePreference(context,"ROLESET");
        // Walks the roles allowed for the key, and the first one the user holds decides the
        // result. With no status or no value to compare, holding the role is enough. Otherwise the
        // status list must contain valueToCompare exactly, and its entries are not trimmed.
        // Example: key allows "A, B", user holds B, status S lists "x,y": value y gives true, z
        // gives false, and a missing S gives false.
        if(availablePrivileges != null && availablePrivileges.size()>0 && userRoles!=null && userRoles.size()>0) {
            List<String> privilegeRoles = availablePrivileges.get(key);
            List<String> value;
            if(privilegeRoles !=null && privilegeRoles.size() > 0 ) {
                for(int i=0;i<privilegeRoles.size();i++)
                {
                    if(userRoles.contains(privilegeRoles.get(i).trim()))
                    {
                        return (status != null && valueToCompare != null) ? ((value = availableSearchStatusList.get(status)) != null ? (value.contains(valueToCompare)) : false) : true;
                    } else continue;

                }
            }
        }
        return false;
    }



    public boolean isUserRoleExist(Context context,List<String> userRolesTocompare )
    {
        boolean roleExist=false;
        Set<String> userRoles=getRolePreference(context,"ROLESET");
        // True when any candidate, after trimming, is in the user's role set; stops at the first
        // match. Null or empty input gives false.
        if(userRolesTocompare !=null && userRolesTocompare.size()>0 && userRoles!=null && userRoles.size()>0) {
            if(userRolesTocompare !=null && userRolesTocompare.size()>0 )
            {
                for(int i=0;i<userRolesTocompare.size();i++)
                {
                    if(userRoles.contains(userRolesTocompare.get(i).trim()))
                    {
                        return true;

                    } else continue;

                }
            }

         }
        return roleExist;
    }

    public boolean isUserRoleExist(Context context,String userRolesTocompare )
    {
        boolean roleExist=false;
        Set<String> userRoles=getRolePreference(context,"ROLESET");

            // Single-name form: an exact, untrimmed, case-sensitive match.
            if( userRolesTocompare !=null && !userRolesTocompare.isEmpty() && userRoles!=null && userRoles.size()>0 )
            {
                return (userRoles.contains(userRolesTocompare));

            }
            return roleExist;

    }



    public String getEntityNamesFromRoleName(Context context,String roleName)
    {
        HashMap<String,String> availableEntityNames=   availableEntityNameForLogedInRole(context);
        String entityName=null;

        Set<String> userRoles=getRolePreference(context,"ROLESET");
        // The user must hold the role with exact case, but the property key is then matched
        // ignoring case. The scan does not stop early, so if several keys differ only in case, the
        // last one the HashMap iterator reaches wins. Returns null when the role is not held or no
        // key matches.
        if(userRoles!=null && userRoles.size()>0 && availableEntityNames != null && availableEntityNames.size()>0) {
            if(userRoles.contains(roleName)) {

                Set<String> key = availableEntityNames.keySet();
                if (key != null && key.size() > 0) {
                    Iterator value = key.iterator();
                    if (value != null) {
                        while (value.hasNext()) {
                            String chkey = (String) value.next();
                            if (chkey.equalsIgnoreCase(roleName)) {
                                entityName = availableEntityNames.get(chkey);

                            }

                        }

                    }
                }
            }

         }
        return entityName;
    }

    public HashMap<String,List<String>> availableListOfStatusPrivileges(Context context)
    {
        if(availableStatusACLMap.isEmpty())
        {
            String aclProperties="acl_status_privileges.properties";
            Properties props = loadProperties(context,aclProperties);
            if(props != null) {
                Set<Object> keys = props.keySet();
                for (Object key : keys) {
                    availableStatusACLMap.put((String) key, props.getProperty((String) key) != null ? Arrays.asList(props.getProperty((String) key).split(",")) : null);
                }
            }
        }
        return availableStatusACLMap;
    }

    public HashMap<String,List<String>> getListOfFeatures(Context context)
    {
        if(listOfFeatures.isEmpty())
        {
            String aclProperties="acl_features.properties";
            Properties props = loadProperties(context,aclProperties);
            if(props != null) {
                String tempString="INCLUDED_FEATURES";
                // The entry is stored even when INCLUDED_FEATURES is absent or the file failed to
                // load, with a null value. The map is then no longer empty and the file is not
                // reread.
                listOfFeatures.put(tempString, props.getProperty(tempString) != null ? Arrays.asList(props.getProperty(tempString).split(",")) : null);
                }
        }
        return listOfFeatures;
    }

    public List<String> getListOfSearchStatus(AppCompatActivity activity,String status)
    {
        Properties properties=null;
        List<String> statusList=new ArrayList<String>();
        String aclProperties="acl_status_privileges.properties";
        // Reads acl_status_privileges.properties through the file cache but builds a new list on
        // every call rather than using availableStatusACLMap. Returns null when the status key is
        // absent.
        properties = loadProperties(activity,aclProperties);
        if(properties != null)
        {
           return properties.getProperty(status)!=null ? Arrays.asList(properties.getProperty(status).split(",")) :null;
        }
        return null;
    }
}
