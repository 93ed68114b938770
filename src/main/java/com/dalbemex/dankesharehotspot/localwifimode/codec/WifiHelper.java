/*
 * Static helpers drive the Android WifiManager for a device-to-device link: one side starts a
 * hotspot, the other scans for it and joins. The hotspot name is the nickname hex-encoded behind a
 * width mask, and the password is derived from that SSID alone, so connectWithDerivedPassword can
 * compute the same key from a scan result. Hotspot calls go through reflection on
 * setWifiApEnabled, getWifiApState and getWifiApConfiguration, with failures mostly printed and
 * turned into false, null or a default. Two static fields carry state between calls: the network
 * id added by connectToNetwork, later removed by removeSavedNetwork, and the hotspot configuration
 * captured by loadApConfig for cycleWifiAp.
 */
package com.dalbemex.dankesharehotspot.localwifimode.codec;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalbemex.settings.PrefsHelper;
import com.dalbemex.share.util.Md5Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class WifiHelper
{
  /**
   * Rows of package name and activity class name, set once in the static block.
   */
  private static final String[][] SETTINGS_ACTIVITIES;
  /**
   * Hotspot configuration captured by loadApConfig and replayed by cycleWifiAp; null until a load
   * succeeds.
   */
  private static WifiConfiguration savedApConfig;
  /**
   * Id of the network last added by connectToNetwork; 0 means none, and removeSavedNetwork resets
   * it to 0 after removing.
   */
  private static int savedNetworkId;

  static
  {
    savedApConfig = null;
    savedNetworkId = 0;
    String[][] activities = new String[4][];
    String[] tetherSettings = new String[2];
    tetherSettings[0] = "com.android.settings";
    tetherSettings[1] = "com.android.settings.TetherSettings";
    activities[0] = tetherSettings;
    String[] wifiApSettings = new String[2];
    wifiApSettings[0] = "com.android.settings.wifi";
    wifiApSettings[1] = "WifiApSettings";
    activities[1] = wifiApSettings;
    String[] wifiRouter = new String[2];
    wifiRouter[0] = "com.htc.WifiRouter";
    wifiRouter[1] = "com.htc.WifiRouter.Intro";
    activities[2] = wifiRouter;
    String[] wirelessSettings = new String[2];
    wirelessSettings[0] = "com.android.settings";
    wirelessSettings[1] = "com.android.settings.WirelessSettings";
    activities[3] = wirelessSettings;
    SETTINGS_ACTIVITIES = activities;
  }

  // Characters below 0x100 take two hex digits, all others four
  private static String encodeChar(char ch)
  {
    // Any char at 0x100 or above has a bit inside 0xFF00 set; 'A' (0x41) encodes as "41", 0x4E2D
    // as "4E2D".
    short s = (short)ch;
    if ((0xFF00 & s) == 0)
    {
      // The 00 prefix pads one-digit values, so 0x07 gives "007" and the last two characters "07".
      String str = String.format("00%X", new Object[] { Short.valueOf(s) });
      return str.substring(-2 + str.length());
    }
    return toHex4(s);
  }

  /**
   * Delegates to resolveLocalIp with the wifi system service.
   */
  public static String getLocalIp(Context context)
  {
    return resolveLocalIp((WifiManager)context.getSystemService("wifi"));
  }

  /**
   * Pads to at least four digits and keeps the last four: 0x3B gives "003B". Formatter prints a
   * negative Short as its unsigned 16-bit value, so (short)0x8001 gives "8001".
   */
  private static String toHex4(short value)
  {
    String str = String.format("0000%X", new Object[] { Short.valueOf(value) });
    return str.substring(-4 + str.length());
  }

  // The first four hex digits are a bit mask: below its leading 1, each bit tells whether a
  // character was written with two (0) or four (1) digits; the lowest bit is the last character
  public static String decodeHexString(String encoded)
  {
    StringBuilder builder = new StringBuilder();
    try
    {
      // Short.valueOf with radix 16 rejects masks above 7FFF, and a too-short input makes
      // substring throw; either way the catch returns what was decoded so far, often an empty
      // string.
      short s = Short.valueOf(encoded.substring(0, 4), 16).shortValue();
      int i = encoded.length();
      // Reads mask bits from the lowest up and characters from the end backward, inserting at the
      // front; the leading 1 ends the loop. For "00044142", mask 4 is binary 100, so two two-digit
      // characters, "42" then "41", give "AB".
      while (s > 1)
      {
        if (s % 2 == 0)
        {
          builder.insert(0, (char)Integer.valueOf(encoded.substring(i - 2, i), 16).shortValue());
          s = (short)(s / 2);
          i -= 2;
        }
        else
        {
          builder.insert(0, (char)Integer.valueOf(encoded.substring(i - 4, i), 16).shortValue());
          i -= 4;
          s = (short)(s / 2);
        }
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    return builder.toString();
  }

  /**
   * Returns the first 13 characters of Md5Utils.md5Hex over the default-charset bytes of prefix
   * followed by text. Both startWifiAp and connectWithDerivedPassword pass the decoded SSID and
   * the encoded SSID, so hotspot and joiner reach the same key.
   */
  public static String derivePassword(String text, String prefix)
  {
    String str = prefix + text;
    return Md5Utils.md5Hex(str.getBytes()).substring(0, 13);
  }

  /**
   * Joins the scanned network: leaves it alone when already connected to that SSID, reuses a
   * stored configuration when no password is given, and otherwise replaces any stored entry with a
   * fresh one whose id is recorded in savedNetworkId.
   */
  public static void connectToNetwork(Context context, ScanResult scanResult, String password)
  {
    WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
    // The hotspot is switched off before station wifi is turned on.
    if (isWifiApEnabled(wifiManager))
      startWifiAp(wifiManager, false, null);
    wifiManager.setWifiEnabled(true);
    WifiInfo info = wifiManager.getConnectionInfo();
    if ((info != null) && (info.getSSID() != null))
    {
      // getConnectedSsid strips the quotes, so it compares with the bare scan SSID.
      if (scanResult.SSID.equals(getConnectedSsid(wifiManager)))
        return;
      wifiManager.disableNetwork(info.getNetworkId());
    }
    List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
    // Stored configurations keep the SSID in double quotes, so matching and the new entry use that
    // form.
    String quotedSsid = "\"" + scanResult.SSID + "\"";
    WifiConfiguration existing = null;
    if (configuredNetworks != null)
    {
      Iterator<WifiConfiguration> iterator = configuredNetworks.iterator();
      while (iterator.hasNext())
      {
        WifiConfiguration configuration = iterator.next();
        if (configuration.SSID.equals(quotedSsid))
        {
          existing = configuration;
          break;
        }
      }
    }
    if (existing != null)
    {
      if (password == null)
      {
        wifiManager.enableNetwork(existing.networkId, true);
        return;
      }
      // With a password the stored entry is removed, so the new key replaces it.
      wifiManager.removeNetwork(existing.networkId);
    }
    WifiConfiguration newConfiguration = new WifiConfiguration();
    newConfiguration.SSID = quotedSsid;
    // Bit 0 of allowedKeyManagement is KeyMgmt.NONE, an open network; it is chosen with no
    // password or when the scan capabilities lack "PSK".
    if ((password == null) || (!scanResult.capabilities.contains("PSK")))
    {
      newConfiguration.allowedKeyManagement.set(0);
    }
    else
    {
      String quotedPassword = "\"" + password + "\"";
      // Indices are WifiConfiguration constants: group ciphers CCMP (3) and TKIP (2), pairwise
      // CCMP (2) and TKIP (1), protocol RSN (1), auth OPEN (0), key management WPA_PSK (1).
      newConfiguration.allowedGroupCiphers.set(3);
      newConfiguration.allowedGroupCiphers.set(2);
      newConfiguration.allowedPairwiseCiphers.set(2);
      newConfiguration.allowedPairwiseCiphers.set(1);
      newConfiguration.allowedProtocols.set(1);
      newConfiguration.allowedAuthAlgorithms.set(0);
      newConfiguration.allowedKeyManagement.set(1);
      newConfiguration.preSharedKey = quotedPassword;
    }
    // Drops the network a previous call added before adding this one.
    removeSavedNetwork(wifiManager);
    newConfiguration.networkId = wifiManager.addNetwork(newConfiguration);
    // addNetwork returns -1 on failure; then nothing is enabled and the id is not recorded.
    if (newConfiguration.networkId != -1)
    {
      wifiManager.enableNetwork(newConfiguration.networkId, true);
      savedNetworkId = newConfiguration.networkId;
    }
  }

  /**
   * Turns the hotspot off and wifi on when needed (state 3 is WIFI_STATE_ENABLED), disables the
   * current network unless it is the target, then enables the target with the others disabled.
   */
  public static void enableNetworkById(WifiManager wifiManager, int networkId)
  {
    if (isWifiApEnabled(wifiManager))
      startWifiAp(wifiManager, false, null);
    if (wifiManager.getWifiState() != 3)
      wifiManager.setWifiEnabled(true);
    WifiInfo info = wifiManager.getConnectionInfo();
    if ((info != null) && (info.getSSID() != null) && (info.getNetworkId() != networkId))
      wifiManager.disableNetwork(info.getNetworkId());
    wifiManager.enableNetwork(networkId, true);
  }

  public static boolean isConnectedToNetwork(Context context, ScanResult scanResult)
  {
    return isConnectedToNetwork((WifiManager)context.getSystemService("wifi"), scanResult);
  }

  /**
   * Starts or stops the hotspot under the nickname from PrefsHelper, returning startWifiAp's
   * result.
   */
  public static boolean setApEnabled(Context context, boolean enabled)
  {
    WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
    return startWifiAp(wifiManager, enabled, PrefsHelper.getNickName(context));
  }

  /**
   * Both 3 and 13 count as on; getWifiApState returns 4 when its reflective call fails, which
   * counts as off.
   */
  public static boolean isWifiApEnabled(WifiManager wifiManager)
  {
    int i = getWifiApState(wifiManager);
    return (i == 3) || (i == 13);
  }

  /**
   * Matches by BSSID, so another access point with the same SSID does not count; false unless wifi
   * is enabled (state 3).
   */
  public static boolean isConnectedToNetwork(WifiManager wifiManager, ScanResult scanResult)
  {
    if (wifiManager.getWifiState() == 3)
    {
      WifiInfo info = wifiManager.getConnectionInfo();
      if ((info != null) && (info.getBSSID() != null) && (info.getBSSID().equals(scanResult.BSSID)))
        return true;
    }
    return false;
  }

  /**
   * Finds setWifiApEnabled by name, keeping the last match. If none exists the invoke throws a
   * NullPointerException and false is returned; the same happens for a null name when enabling,
   * since encodeSsid needs it.
   */
  private static boolean startWifiAp(WifiManager wifiManager, boolean enabled, String name)
  {
    if (enabled)
      wifiManager.setWifiEnabled(false);
    try
    {
      Method[] methods = wifiManager.getClass().getMethods();
      Method setApMethod = null;
      int i = methods.length;
      for (int j = 0; j < i; j++)
      {
        Method method = methods[j];
        if (method.getName().equals("setWifiApEnabled"))
          setApMethod = method;
      }
      if (!enabled)
        try
        {
          // Disabling passes a null configuration.
          setApMethod.invoke(wifiManager, new Object[] { null, Boolean.valueOf(false) });
          return true;
        }
        catch (Throwable t)
        {
          t.printStackTrace();
          return false;
        }
      // The key comes from the encoded SSID alone, by the same formula connectWithDerivedPassword
      // applies to a scan result, so a peer can derive it without being told.
      String ssid = encodeSsid(name);
      String key = derivePassword(decodeHexString(ssid), ssid);
      WifiConfiguration configuration = new WifiConfiguration();
      configuration.SSID = ssid;
      // Protocol bit 1 is RSN and key-management bit 4 is WPA2_PSK.
      configuration.allowedProtocols.set(1);
      configuration.allowedKeyManagement.set(4);
      configuration.allowedAuthAlgorithms.set(0);
      configuration.preSharedKey = key;
      // Some vendor builds keep the hotspot settings in a separate profile object
      try
      {
        // getDeclaredField throws NoSuchFieldException when a field is absent; the catch prints
        // it, skips the remaining profile fields and still starts the hotspot with the plain
        // configuration.
        Field profileField = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
        profileField.setAccessible(true);
        Object profile = profileField.get(configuration);
        profileField.setAccessible(false);
        if (profile != null)
        {
          Field ssidField = profile.getClass().getDeclaredField("SSID");
          if (ssidField != null)
          {
            ssidField.setAccessible(true);
            ssidField.set(profile, ssid);
            ssidField.setAccessible(false);
          }
          Field secureTypeField = profile.getClass().getDeclaredField("secureType");
          if (secureTypeField != null)
          {
            secureTypeField.setAccessible(true);
            secureTypeField.set(profile, "wpa2-psk");
            secureTypeField.setAccessible(false);
          }
          Field keyField = profile.getClass().getDeclaredField("key");
          if (keyField != null)
          {
            keyField.setAccessible(true);
            keyField.set(profile, key);
            keyField.setAccessible(false);
          }
          Field dhcpField = profile.getClass().getDeclaredField("dhcpEnable");
          if (dhcpField != null)
          {
            dhcpField.setAccessible(true);
            dhcpField.set(profile, Integer.valueOf(1));
            dhcpField.setAccessible(false);
          }
        }
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
      // Any failure here is caught below and reported as false without a trace.
      setApMethod.invoke(wifiManager, new Object[] { configuration, Boolean.valueOf(true) });
      return true;
    }
    catch (Throwable t)
    {
    }
    return false;
  }

  public static String getGatewayIp(Context context)
  {
    return getGatewayIp((WifiManager)context.getSystemService("wifi"));
  }

  public static boolean isSecured(Context context, ScanResult scanResult)
  {
    return isSecured((WifiManager)context.getSystemService("wifi"), scanResult);
  }

  /**
   * True when wifi is enabled and the connection info has an SSID.
   */
  public static boolean isWifiConnected(WifiManager wifiManager)
  {
    if (wifiManager.getWifiState() == 3)
    {
      WifiInfo info = wifiManager.getConnectionInfo();
      if ((info != null) && (info.getSSID() != null))
        return true;
    }
    return false;
  }

  /**
   * Null, empty and "[]" capability strings count as open; anything else counts as secured.
   */
  public static boolean isSecured(WifiManager wifiManager, ScanResult scanResult)
  {
    return (scanResult.capabilities != null) && (!scanResult.capabilities.equals("")) && (!scanResult.capabilities.equals("[]"));
  }

  /**
   * Checks the layout decodeHexString expects: uppercase hex, 6 to 32 digits, and a total length
   * equal to four mask digits plus two or four per mask bit below the leading 1. "00044142" sums 4
   * + 2 + 2 = 8 and passes; a mask of 0 or 1 leaves 4 and fails, and a mask above 7FFF throws and
   * yields false.
   */
  public static boolean isValidEncodedSsid(String encoded)
  {
    if (encoded != null)
    {
      boolean matches = encoded.matches("^[0-9A-F]{6,32}$");
      try
      {
        if (matches)
        {
          short s = Short.valueOf(encoded.substring(0, 4), 16).shortValue();
          int i = 4;
          while (s > 1)
          {
            if (s % 2 == 0)
            {
              i += 2;
              s = (short)(s / 2);
            }
            else
            {
              i += 4;
              s = (short)(s / 2);
            }
          }
          if (i == encoded.length())
            return true;
        }
      }
      catch (Throwable t)
      {
      }
    }
    return false;
  }

  /**
   * With the hotspot on, returns the first non-loopback IPv4 address from any interface in
   * enumeration order; with wifi enabled and connected, the WifiInfo address; otherwise, or on
   * SocketException, null.
   */
  public static String resolveLocalIp(WifiManager wifiManager)
  {
    if (isWifiApEnabled(wifiManager))
    {
      try
      {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements())
        {
          Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
          while (addresses.hasMoreElements())
          {
            InetAddress address = addresses.nextElement();
            if (!address.isLoopbackAddress() && (address instanceof Inet4Address))
              return address.getHostAddress().toString();
          }
        }
      }
      catch (SocketException e)
      {
        e.printStackTrace();
      }
    }
    else if (wifiManager.getWifiState() == 3)
    {
      WifiInfo info = wifiManager.getConnectionInfo();
      if ((info != null) && (info.getSSID() != null) && (info.getIpAddress() != 0))
      {
        // toIpString prints the lowest byte first, the order in which WifiInfo packs the address.
        String str = IpAddressUtil.toIpString(info.getIpAddress());
        if ((str != null) && (str.length() > 0))
          return str;
      }
    }
    return null;
  }

  // Hex-encodes the name behind a four-digit bit mask that records each character's width
  private static String encodeSsid(String name)
  {
    // The mask starts at 1 so its leading 1 marks where the width bits begin; each character
    // shifts in 0 for two digits or 1 for four.
    short mask = 1;
    char[] chars = name.toCharArray();
    StringBuilder builder = new StringBuilder();
    int i = 0;
    for (char c : chars)
    {
      String str = encodeChar(c);
      // The digit budget is 28: a two-digit character fits while 26 or fewer are used, a
      // four-digit one while 24 or fewer. The first character that does not fit ends the name, so
      // at most 14 narrow or 7 wide characters are kept; "AB" gives "0004" + "41" + "42".
      if ((str.length() == 2) && (i <= 26) && ((mask & 0x8000) == 0))
      {
        mask = (short)(mask << 1);
        i += 2;
      }
      else
      {
        if ((str.length() != 4) || (i > 24) || ((mask & 0x8000) != 0))
          break;
        mask = (short)(1 + (short)(mask << 1));
        i += 4;
      }
      builder.append(str);
    }
    builder.insert(0, toHex4(mask));
    return builder.toString();
  }

  /**
   * Stores the platform's current hotspot configuration in savedApConfig via reflective
   * getWifiApConfiguration; on failure the old value stays. cycleWifiAp does nothing until this
   * has succeeded.
   */
  public static void loadApConfig(Context context)
  {
    WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
    try
    {
      Method[] methods = wifiManager.getClass().getMethods();
      Method getConfigMethod = null;
      int i = methods.length;
      for (int j = 0; j < i; j++)
      {
        Method method = methods[j];
        if (method.getName().equals("getWifiApConfiguration"))
          getConfigMethod = method;
      }
      if (getConfigMethod != null)
        savedApConfig = (WifiConfiguration)getConfigMethod.invoke(wifiManager, new Object[0]);
      return;
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  /**
   * Derives the key from the scanned SSID the same way startWifiAp does for its own hotspot.
   */
  public static void connectWithDerivedPassword(Context context, ScanResult scanResult)
  {
    connectToNetwork(context, scanResult, derivePassword(decodeHexString(scanResult.SSID), scanResult.SSID));
  }

  /**
   * Reads the DHCP gateway only while wifi is enabled, converted with toIpString like the local
   * address.
   */
  public static String getGatewayIp(WifiManager wifiManager)
  {
    if (wifiManager.getWifiState() == 3)
    {
      String str = IpAddressUtil.toIpString(wifiManager.getDhcpInfo().gateway);
      if ((str != null) && (str.length() > 0))
        return str;
    }
    return null;
  }

  /**
   * Calls setWifiApEnabled with savedApConfig, first true then false, so the hotspot ends off;
   * nothing happens while savedApConfig is null or the method is absent.
   */
  public static void cycleWifiAp(Context context)
  {
    if (savedApConfig != null)
    {
      WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
      try
      {
        Method[] methods = wifiManager.getClass().getMethods();
        Method setApMethod = null;
        int i = methods.length;
        for (int j = 0; j < i; j++)
        {
          Method method = methods[j];
          if (method.getName().equals("setWifiApEnabled"))
            setApMethod = method;
        }
        if (setApMethod != null)
        {
          setApMethod.invoke(wifiManager, new Object[] { savedApConfig, Boolean.valueOf(true) });
          setApMethod.invoke(wifiManager, new Object[] { savedApConfig, Boolean.valueOf(false) });
        }
        return;
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }

  /**
   * Returns 0 when there is no connection info.
   */
  public static int getConnectedNetworkId(WifiManager wifiManager)
  {
    WifiInfo info = wifiManager.getConnectionInfo();
    if (info != null)
      return info.getNetworkId();
    return 0;
  }

  public static String getConnectedSsid(Context context)
  {
    return getConnectedSsid((WifiManager)context.getSystemService("wifi"));
  }

  public static String getConnectedSsid(WifiManager wifiManager)
  {
    WifiInfo info = wifiManager.getConnectionInfo();
    // API 17 and later give the SSID in double quotes; scan results give it bare
    if (info != null)
      return info.getSSID() == null ? null : info.getSSID().replaceAll("^\"(.*)\"$", "$1");
    return null;
  }

  /**
   * Turns the hotspot off and wifi on before requesting a scan.
   */
  public static void startWifiScan(Context context)
  {
    WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
    if (isWifiApEnabled(wifiManager))
      startWifiAp(wifiManager, false, null);
    wifiManager.setWifiEnabled(true);
    wifiManager.startScan();
  }

  public static String getConnectedBssid(WifiManager wifiManager)
  {
    WifiInfo info = wifiManager.getConnectionInfo();
    if (info != null)
      return info.getBSSID();
    return null;
  }

  public static void removeSavedNetworkFor(Context context)
  {
    removeSavedNetwork((WifiManager)context.getSystemService("wifi"));
  }

  /**
   * Acts only on a positive id; the id returns to 0 only when removeNetwork does not throw.
   */
  public static void removeSavedNetwork(WifiManager wifiManager)
  {
    if (savedNetworkId > 0)
    {
      try
      {
        wifiManager.removeNetwork(savedNetworkId);
        savedNetworkId = 0;
        return;
      }
      catch (Throwable t)
      {
        t.printStackTrace();
      }
    }
  }

  /**
   * Calls getWifiApState by reflection; any failure yields 4, which isWifiApEnabled treats as off.
   */
  private static int getWifiApState(WifiManager wifiManager)
  {
    try
    {
      Integer state = (Integer)wifiManager.getClass().getMethod("getWifiApState", new Class[0]).invoke(wifiManager, new Object[0]);
      return state.intValue();
    }
    catch (Throwable t)
    {
    }
    return 4;
  }

}
