/*
 * Static helpers for rule checks: a one-shot weighted draw, and a test of whether a flag string
 * holds Constants.SUCESS at a given position. When no flag is passed, it is read from the tracer's
 * penetrate attribute under Constants.AMBUSH_KEY.
 */
package com.alipay.ambush.rule;

import com.alipay.ambush.api.Constants;
import com.alipay.common.tracer.TracerException;
import com.alipay.common.tracer.util.TracerContextUtil;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AmbushRuleUtil {
    private static final Logger logger = LoggerFactory.getLogger(AmbushRuleUtil.class);
    
    /**
     * 权重计算
     */
    public static String computRate(Integer ruleWeight){
        // Builds a new AmbushRuleRateCompute, and so a new Random, on every call.
        return new AmbushRuleRateCompute().computRate(ruleWeight);
    }
    
    /**
     * 检查标识位是否标记
     */
    public static boolean checkAbsKey(String key,Integer checkIndext){
        if(StringUtils.isEmpty(key)){
            try {
                key = TracerContextUtil.getPenetrateAttribute(Constants.AMBUSH_KEY);
            } catch (TracerException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("获取tracer abskey标识失败", e);
                }
                return false;
            }
        }
        try {
            if (StringUtils.isEmpty(key)) {
                return false;
            }
            // An index past the end of the key, or a null index, throws here and is caught below,
            // so the method returns false instead of failing.
            String flag = String.valueOf(key.charAt(checkIndext.intValue()));
            if (StringUtils.isNotBlank(flag) && flag.equals(Constants.SUCESS)) {
                return true;
            }
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("检测标识位信息失败", e);
            }
        }
        return false;
    }
}
