/*
 * Names the rule kinds and the character position each one owns in a flag string. assemblyFlag
 * swaps the character at that position for a given value, so DATA_MODEL_COLLECT with in "1" turns
 * "999" into "919".
 */
package com.alipay.ambush.rule;

import org.apache.commons.lang.StringUtils;

public enum AmbushRuleType {
	TIME_DELAY("time_delay",0), 
	DATA_MODEL_COLLECT("data_model_collect",1),
	DATA_COLLECT("DATA_COLLECT",2);
        
    public static String AMBUSH_KEY_DEFAULTVALUE = "999";
	
	private Integer indext;
	private String name;
	
	AmbushRuleType(String name,Integer indext){
		this.indext = indext;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Integer getIndext() {
		return indext;
	}
	
	public static String assemblyFlag(String in, AmbushRuleType ambushRuleType, String currStr){
		// A blank replacement returns the flag unchanged, which is what main prints for a null
		// input.
		if(StringUtils.isBlank(in)){
			return currStr;
		}
		
		StringBuilder sb = new StringBuilder();
		// The whole of in is inserted while one character is dropped, so an input longer than one
		// character lengthens the flag and shifts the later positions.
		if(ambushRuleType.getIndext() > 0) {
			sb.append(currStr.substring(0, ambushRuleType.getIndext())).append(in)
	        	.append(currStr.substring(ambushRuleType.getIndext() + 1));
			
	    }else if(ambushRuleType.getIndext() == 0){
	    	sb.append(in).append(currStr.substring(1));
	    }else{
	    	return currStr;
	    }
		
		return sb.toString();
	}
	
	public static void main(String[] args) {
	    System.out.print(assemblyFlag(null, DATA_COLLECT, AMBUSH_KEY_DEFAULTVALUE));
    }
}
