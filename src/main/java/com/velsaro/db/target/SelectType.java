/*
 * Holds the Type enum, which pairs each comparison operator string with a readable remark and can
 * look a remark up from its operator.
 */
package com.velsaro.db.target;

/**
 * 查询语句的方式
 *
 */
public interface SelectType {
    public static enum Type{
    	// 大于
    	GREATER(">","大于"),
    	// 等于
		EQUAL("=","等于"),
		// 小于
		LESS("<","小于"),
		// 大于等于
		GREATEREQ(">=","大于等于"),
		// 小于等于
		LESSEQ("<=","小于等于"),
		// like查询
		LIKE("like","like查询");
    	private Type(String type, String remark){
    		this.type = type;
    		this.remark = remark;
    	}
    	/**
    	 * Matches by exact, case-sensitive operator text in declaration order; a null or unmatched
    	 * argument returns an empty string.
    	 */
    	public static String getName(String index) {
    		for (Type m : Type.values()) {
    			if(m.getValue().equals(index)){
    				return m.getRemark();
    			}
    		}
    		return "";
    	}

    	private String type;
    	private String remark;

		public String getValue(){
			return type;
		}


    	public String getRemark() {
    		return remark;
    	}
    	
    }
}
