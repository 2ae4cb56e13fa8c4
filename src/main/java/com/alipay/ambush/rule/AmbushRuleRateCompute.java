/*
 * Makes a weighted random yes/no choice: a rule weight out of 100 is the chance of returning
 * Constants.SUCESS, and the rest returns Constants.FAILURE. It lays two adjacent half-open
 * intervals over [0,100), one ruleWeight wide and one 100 minus that, draws a random integer below
 * 100 and reports which interval holds it.
 */
package com.alipay.ambush.rule;

import com.alipay.ambush.api.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmbushRuleRateCompute implements RateCompute {
    private static final Logger                      logger                = LoggerFactory
                                                                               .getLogger(AmbushRuleRateCompute.class);


    //权重总值
    private final static int                         WEIGHTTOTAL           = 100;

    private Random                                   random                = new Random();

    @Override
    public String computRate(Integer ruleWeight) {
        if (ruleWeight == null) {
            if(logger.isDebugEnabled()){
                logger.debug("规则为空,获取不到权重信息ruleWeight, 请用drm重新推送规则!");
            }            
            return null;
        }
        int base = 0;
        List<WeightedModel> tempWeightedModelList = new ArrayList<WeightedModel>();
        // HashMap iteration order decides which interval comes first; the odds are the same either
        // way, since only the widths matter.
        Map<String, Integer> weightMap = new HashMap<String, Integer>();
        weightMap.put("cur", ruleWeight);
        weightMap.put("remain", WEIGHTTOTAL - ruleWeight );
        for (Map.Entry<String, Integer> entry : weightMap.entrySet()) {
            WeightedModel model = new WeightedModel(base, entry.getKey(), entry.getValue());
            tempWeightedModelList.add(model);
            base = model.high;
        }

        // Example: weight 30 with cur first gives [0,30) and [30,100), so seed 12 returns SUCESS
        // and seed 75 FAILURE. Weights above 100 always give SUCESS and negative ones always
        // FAILURE, because the other interval then covers every seed.
        int seed = random.nextInt(WEIGHTTOTAL);
        for (WeightedModel weightedModel : tempWeightedModelList) {
            if (weightedModel.accept(seed)) {
                if ("cur".equals(weightedModel.info)) {
                    return Constants.SUCESS;
                }
                return Constants.FAILURE;
            }
        }
        return null;
    }


    /**
     * 权重区间 [low, high)
     */
    private static class WeightedModel {
        /**
         * Low is inclusive and high exclusive, so adjacent intervals never both accept the same
         * seed.
         */
        public WeightedModel(int base, String info, int weight) {
            low = base;
            high = low + weight;
            this.info = info;
        }

        public boolean accept(int random) {
            if (random >= low && random < high) {
                return true;
            } else {
                return false;
            }
        }

        public int low;
        public int high;
        public String info;
    }
}
