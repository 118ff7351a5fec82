/*
 * Reports whether a package name is installed by collecting every installed package's name into a
 * list and checking membership.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    //检测应用是否安装 true已安装，false未安装
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        // Flag 0 requests basic PackageInfo only; just packageName is read from each entry.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        if (pName.contains(packagename)) {
            return true;
        } else {
            return false;
        }
    }
}
