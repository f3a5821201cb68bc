// Stand-in for the fun.sdk base library's AppInfo: holds the app type, version and partner it is given.
package fun.sdk.base.app;

import com.obrilor.video.fudid.FSAppType;
import com.obrilor.video.init.FSPartnerType;

public class AppInfo {

    private final FSAppType appType;
    private final String version;
    private final FSPartnerType partner;

    public AppInfo(FSAppType appType, String version, FSPartnerType partner) {
        this.appType = appType;
        this.version = version;
        this.partner = partner;
    }

    public FSAppType getAppType() {
        return appType;
    }

    public String getVersion() {
        return version;
    }

    public String getPartner() {
        return partner == null ? null : partner.getName();
    }
}
