/*
 * Records a reward task for an action type. It goes ahead only when the cached allowance for that
 * type is positive, or when no allowance is cached. It then uses up one allowance, looks up the
 * action's base reward in shared preferences, scales it by the stored exchange ratio and saves the
 * result as a TaskBean in the task cache.
 */
package com.org.bestcandy.candylover.next.common;

import com.first.work.common.utils.Common;
import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.org.bestcandy.candylover.next.common.netcaches.JiangLiNumBean;
import com.org.bestcandy.candylover.next.common.netcaches.JiangLiNumCacheDao;
import com.org.bestcandy.candylover.next.common.netcaches.TaskBean;
import com.org.bestcandy.candylover.next.common.netcaches.TaskCacheDao;
import com.org.bestcandy.candylover.next.common.sp.SP;

public class JiangLiCommon {
    //糖糖币的兑换比例
    private static float xishu = 1;

    public static void saveBean(String type) {
        try {
            xishu = SharedPreferencesUtils.getfloat(SP.goldRatio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JiangLiNumBean jiangli = JiangLiNumCacheDao.find(type);
        // A missing record means no limit is tracked, so the reward is granted without
        // decrementing anything.
        if (jiangli == null || jiangli.jianglinum > 0) {
            String notic = "";
            String ruleid = "";
            if (jiangli != null) {
                jiangli.jianglinum--;
                JiangLiNumCacheDao.update(jiangli);
                ruleid = jiangli.ruleId;
            }
            int golden = 0;
            try {
                // A type that matches no branch leaves the reward at 0, and a
                // NumberFormatException from a preference read also leaves it at 0.
                if (type.equals("daily_login")) {// 每日登陆
                    golden = SharedPreferencesUtils.getint(SP.dailyLogin);
                }
                if (type.equals("height_weight")) {//   完善身高体重
                    golden = SharedPreferencesUtils.getint(SP.heightWeight);
                }
                if (type.equals("blood_pressure")) {//    完善血压
                    golden = SharedPreferencesUtils.getint(SP.bloodPressure);
                }
                if (type.equals("blood_glucose")) {//  完善血糖
                    golden = SharedPreferencesUtils.getint(SP.bloodGlucose);
                }
                if (type.equals("qiandao")) {// 商城签到          ---shopSign
                    golden = SharedPreferencesUtils.getint(SP.shopSign);
                }
                if (type.equals("firstload")) {// 首次登陆
                    golden = SharedPreferencesUtils.getint(SP.newuser);
                }
                if (type.equals("ziliao")) {// 完善资料
                    golden = SharedPreferencesUtils.getint(SP.ziliao);
                }
            } catch (NumberFormatException e) {
            }
            // 奖励的糖币
            golden = (int) (golden * xishu);
            // The scaling above truncates toward zero, so a base of 5 with ratio 1.5 gives 7.
            // ruleid is empty when no allowance record exists, and the notice is always empty.
            TaskCacheDao.save(new TaskBean(System.currentTimeMillis(), type, Common.getDateToString(System.currentTimeMillis()), ruleid, golden, notic));
        }

    }
}
