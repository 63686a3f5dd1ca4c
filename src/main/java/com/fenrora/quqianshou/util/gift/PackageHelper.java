package com.fenrora.quqianshou.util.gift;

import com.fenrora.quqianshou.response.basicResponse.PackageBean;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Static entry points for the package-bag helpers of PackageHelper.kt. */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PackageHelper {
    public static int getCurTotalSize(List packages) {
        return PackageHelperKt.getCurTotalSize(packages);
    }

    public static void updatePackageBagNum(List packages, PackageBean item, Function2<Integer, Boolean, Unit> block) {
        PackageHelperKt.updatePackageBagNum(packages, item, block);
    }
}
