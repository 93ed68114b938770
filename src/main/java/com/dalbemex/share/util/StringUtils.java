/*
 * Stateless static helpers: geodesic distance, little-endian conversion between ints or longs and
 * byte arrays, local IPv4 lookup, and formatting and checking of strings, distances, addresses and
 * dates.
 */
package com.dalbemex.share.util;

import android.content.Context;
import android.location.Address;

import com.dalbemex.dankesharehotspot.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    // Vincenty inverse formula on the WGS-84 ellipsoid, result in metres.
    public static double vincentyDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        // a and b are the ellipsoid's semi-major and semi-minor axes in metres, f is its
        // flattening, and b22 is (a² − b²) / b², used to get u².
        double a = 6378137.0d;
        double b = 6356752.3142d;
        double f = (a - b) / a;
        double b2 = (a * a) - (b * b);
        double b22 = b2 / (b * b);
        double L = ((3.141592653589793d / 180.0d) * longitude2) - ((3.141592653589793d / 180.0d) * longitude1);
        // Reduced latitudes, from tan U = (1 − f) tan φ with degrees converted to radians.
        double U1 = Math.atan(Math.tan((3.141592653589793d / 180.0d) * latitude1) * (1.0d - f));
        double U2 = Math.atan(Math.tan((3.141592653589793d / 180.0d) * latitude2) * (1.0d - f));
        double cosU1 = Math.cos(U1);
        double cosU2 = Math.cos(U2);
        double sinU1 = Math.sin(U1);
        double sinU2 = Math.sin(U2);
        double cosU1cosU2 = cosU1 * cosU2;
        double sinU1sinU2 = sinU1 * sinU2;
        int iteration = 0;
        double lambda = L;
        double deltaSigma = 0.0d;
        double sigma = 0.0d;
        double lA = 0.0d;
        while (iteration < 20) {
            double cosLambda = Math.cos(lambda);
            double sinLambda = Math.sin(lambda);
            double x = cosU2 * sinLambda;
            double y = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            double sinSigma = Math.sqrt(x * x + y * y);
            double cosSigma = sinU1sinU2 + cosLambda * cosU1cosU2;
            sigma = Math.atan2(sinSigma, cosSigma);
            // For coincident points sinSigma is 0, and this guard avoids a division by zero.
            // Sigma, deltaSigma and the returned distance all come out as 0.
            double sinAlpha = sinSigma == 0.0d ? 0.0d : cosU1cosU2 * sinLambda / sinSigma;
            double cosSqAlpha = 1.0d - sinAlpha * sinAlpha;
            // cosSqAlpha is 0 only for a path along the equator, where cos 2σm is taken as 0.
            double twoSigmaM = cosSqAlpha == 0.0d ? 0.0d : cosSigma - 2.0d * sinU1sinU2 / cosSqAlpha;
            double u2 = cosSqAlpha * b22;
            lA = 1.0d + u2 / 16384.0d * (4096.0d + (-768.0d + (320.0d - 175.0d * u2) * u2) * u2);
            double lB = (u2 * (-128.0d + (74.0d - 47.0d * u2) * u2) + 256.0d) * (u2 / 1024.0d);
            double C = f / 16.0d * cosSqAlpha * ((4.0d - cosSqAlpha * 3.0d) * f + 4.0d);
            double twoSigmaMSq = twoSigmaM * twoSigmaM;
            deltaSigma = (((-1.0d + 2.0d * twoSigmaMSq) * cosSigma
                    - (twoSigmaMSq * 4.0d + -3.0d) * (lB / 6.0d * twoSigmaM * (-3.0d + 4.0d * sinSigma * sinSigma)))
                    * (lB / 4.0d) + twoSigmaM) * (lB * sinSigma);
            double L_ = L
                    + ((twoSigmaM + cosSigma * C * (-1.0d + 2.0d * twoSigmaM * twoSigmaM)) * (sinSigma * C) + sigma)
                    * (sinAlpha * ((1.0d - C) * f));
            // The loop stops once lambda changes by under 1e-12 relative. For equal longitudes L_
            // stays 0 and the ratio is NaN, so all 20 passes run with the same sigma.
            if (Math.abs((L_ - lambda) / L_) < 1.0E-12d) {
                break;
            }
            iteration++;
            lambda = L_;
        }
        // s = b·A·(σ − Δσ).
        return (sigma - deltaSigma) * (lA * b);
    }

    /**
     * Reads eight bytes little-endian, with array[0] as the lowest byte; {1,2,0,0,0,0,0,0} gives
     * 513. The array needs at least 8 elements.
     */
    public static long bytesToLong(byte[] array) {
        return (array[0] & 255) | ((long) (array[1] & 255) << 8) | ((long) (array[2] & 255) << 16) | ((long) (array[3] & 255) << 24) | ((long) (array[4] & 255) << 32) | ((long) (array[5] & 255) << 40) | ((long) (array[6] & 255) << 48) | ((long) (array[7] & 255) << 56);
    }

    /**
     * Returns the first non-loopback IPv4 address in the order the interfaces and addresses are
     * enumerated. It returns null if there is none or the lookup throws.
     */
    public static String localIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String formatDistance(Context context, Long distance) {
        if (distance == null) {
            return null;
        }
        // Values above 1000 are divided by 1000 and shown with at most two decimals in the default
        // locale plus the km string, so 1500 gives "1.5" and the km string. Exactly 1000 stays
        // "1000" with the m string.
        if (distance.longValue() > 1000) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            return String.valueOf(numberFormat.format(distance.longValue() / 1000.0d)) + context.getResources().getString(R.string.km);
        }
        return String.valueOf(distance) + context.getResources().getString(R.string.m);
    }

    public static String formatAddress(Address address) {
        if (address != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex() && i != 3; i++) {
                builder.append(address.getAddressLine(i)).append(" ");
            }
            return builder.toString();
        }
        return null;
    }

    public static String formatDate(Date date, String format) {
        if (date == null) {
            return null;
        }
        // A null or empty pattern falls back to year-month-day. Each call builds a new
        // SimpleDateFormat with the default locale and time zone.
        if (isEmpty(format)) {
            format = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(format).format(date);
    }

    // 每次发送一个新的唯一路径名
    public static String generatePath() {
        return java.util.UUID.randomUUID().toString();
    }

    public static boolean isEmpty(String s) {
        return s == null || "".equals(s);
    }

    /**
     * Little-endian: result[0] holds the lowest byte, so 0x01020304 gives {4,3,2,1}. The byte cast
     * keeps the low 8 bits, so the sign-extending shift of the top byte still gives its value.
     */
    public static byte[] intToBytes(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) (i & 255);
        result[1] = (byte) ((65280 & i) >> 8);
        result[2] = (byte) ((16711680 & i) >> 16);
        result[3] = (byte) ((i & (-16777216)) >> 24);
        return result;
    }

    /**
     * Same little-endian order over eight bytes. Each pass takes the low byte before the
     * arithmetic shift moves the next byte down.
     */
    public static byte[] longToBytes(long l) {
        byte[] result = new byte[8];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Long(255 & l).byteValue();
            l >>= 8;
        }
        return result;
    }

    /**
     * Inverse of intToBytes; bs needs at least 4 elements.
     */
    public static int bytesToInt(byte[] bs) {
        return (bs[0] & 255) | ((bs[1] & 255) << 8) | ((bs[2] & 255) << 16) | ((bs[3] & 255) << 24);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static String nullIfLiteralNull(String value) {
        if (value == null) {
            return null;
        }
        // The check ignores case, so "NULL" and "Null" also become null.
        if ("null".equalsIgnoreCase(value)) {
            value = null;
        }
        return value;
    }

    public static String nullIfBlank(String value) {
        if (value == null) {
            return null;
        }
        // Whitespace-only strings don't count as blank and come back unchanged.
        if ("".equals(value) || "null".equalsIgnoreCase(value)) {
            value = null;
        }
        return value;
    }

    /**
     * Takes the text after the last '/' and cuts it at the first '.', so "a/b.tar.gz" gives "b". A
     * path with no '/' gives null, and dest must not be null.
     */
    public static String fileNameWithoutExtension(String dest) {
        String fileName = null;
        int nameStartIndex = dest.lastIndexOf("/");
        if (nameStartIndex > -1) {
            fileName = dest.substring(nameStartIndex + 1);
            int extensionIndex = fileName.indexOf(".");
            if (extensionIndex > -1) {
                fileName = fileName.substring(0, extensionIndex);
            }
        }
        return fileName;
    }

    public static boolean isHttpUrl(String data) {
        if (!isEmpty(data)) {
            Pattern pattern = Pattern.compile("^http://.*", 2);
            Matcher matcher = pattern.matcher(data);
            return matcher != null && matcher.find();
        }
        return false;
    }

    public static boolean startsWithMd5(String key) {
        // Case-sensitive prefix test; null or empty gives false.
        return isEmpty(key) ? false : key.startsWith("md5");
    }

    public static boolean isPositiveInteger(String value) {
        if (isEmpty(value)) {
            return false;
        }
        // matches() needs the whole string to be digits with no sign and no leading zero. "12"
        // passes, while "0", "012" and "-3" fail. There is no length limit, so numbers beyond int
        // or long range still pass.
        Pattern pattern = Pattern.compile("[1-9][0-9]*");
        return pattern.matcher(value).matches();
    }
}
