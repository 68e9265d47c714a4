// Stand-in for RePlugin's list of running plug-ins (their names).
package com.qihoo360.replugin.packages;

import java.util.ArrayList;
import java.util.Collection;

public class PluginRunningList extends ArrayList<String> {
    public PluginRunningList(Collection<String> names) {
        super(names);
    }
}
