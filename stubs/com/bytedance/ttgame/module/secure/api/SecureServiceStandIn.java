// Stand-in for the host SDK's security service (not rebuilt): records the scenes reported.
package com.bytedance.ttgame.module.secure.api;

import java.util.ArrayList;
import java.util.List;

public class SecureServiceStandIn implements ISecureService {
    public final List<String> reports = new ArrayList<>();

    @Override
    public void reportNow(String scene) {
        reports.add(scene);
    }
}
