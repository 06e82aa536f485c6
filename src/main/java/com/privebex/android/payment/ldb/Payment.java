/*
 * Response model for the create-order request, whose public fields hold the server's order reply.
 * toMap flattens these fields into a map from field name to value.
 */
package com.privebex.android.payment.ldb;

import com.privebex.lib.internal.ResponseModel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Payment extends ResponseModel {

	public int paymethod;
	public long created;
	public long updated;
	public String id;
	public int type;
	public float price;
	public String player_id;
	public String game_id;
	public int playercoins;
	public boolean orderstate;
	public boolean buycoinstate;
	public boolean decutcoinstate;
	public boolean paymentstate;
	public String payment_url;
	public String extra;
	public int quantity;
	public float amount;
	public int code;
	public float discount_amount;
	public int cb;
	public boolean productstate;
	public String balance;

	private Map<String, Object> flatFields = new HashMap<String, Object>();


	/**
	 * Walks the fields declared directly on the object's class. It recurses into any field whose
	 * value is a ResponseModel and prefixes that model's field names with the parent field name,
	 * so a field code inside a field order is stored as order.code.
	 */
	private void flatten(Object o, String parentName) throws IllegalAccessException {
		Class<? extends Object> clazz = o.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			// 拿出用户bean中的每一个属性,存储起来
			Object value = null;
			String name = field.getName();
			value = field.get(o);
			// 判断这个Field 是基本类型还是 类类型
			if (value instanceof ResponseModel) {
				flatten(value, name);
			} else {
				// key - value放入Map
				if (parentName != null && !"".equals(parentName)) {
					name = parentName + "." + name;
				}
				flatFields.put(name, value);
			}
		}
	}

	/**
	 * Each call fills the same map, so repeated calls overwrite existing keys with current values.
	 * A reflection failure is printed, and the map is returned with whatever had been collected so
	 * far.
	 */
	public Map<String, Object> toMap() {
		try {
			flatten(this, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flatFields;
	}
}
