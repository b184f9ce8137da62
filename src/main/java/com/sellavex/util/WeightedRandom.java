/*
 * Returns one of two weights at random, each with probability proportional to its own value,
 * through a shared instance that is rebuilt whenever getInstance receives different weights.
 */
package com.sellavex.util;

import java.util.Random;

/**
 *权重随机数
 */
public final class WeightedRandom {
	private static WeightedRandom instance;
	//权重
	private int firstWeight ;
	private int secondWeight ;
	private int values[];
	private int table[];
	
	
	private WeightedRandom(int firstWeight,int secondWeight){
		this.firstWeight = firstWeight;
		this.secondWeight = secondWeight;
		buildTable();
	}
	
	public static synchronized WeightedRandom getInstance(int firstWeight ,int secondWeight){
		if(instance == null){
			instance = new WeightedRandom(firstWeight,secondWeight);
		}else{
			if(instance.firstWeight != firstWeight || instance.secondWeight != secondWeight){
				instance = new WeightedRandom(firstWeight,secondWeight);
			}
		}
		return instance;
	}
	
	/**
	 * 确定权重与index值映射关系
	 */
	private void buildTable() {
		// Fills table with firstWeight zeros followed by secondWeight ones; e.g. weights 3 and 1
		// give [0, 0, 0, 1].
		values = new int[2];
		values[0] = firstWeight;
		values[1] = secondWeight;
		int total = 0;
		for (int i = 0 ; i < values.length ; i++) {
			total += values[i];
		}
		table = new int[total];
		int k=0;
		for (int i = 0 ; i < values.length ; i++) {
			for (int j = 0;j<values[i];j++)
			{
				table[k++] = i;
			}
		}
	}

	/**
	 * 生成随机数
	 */
	public final int nextValue() {
		Random random = new Random();
		// A uniform table index picks a slot and the weight itself is returned, so weights 3 and 1
		// yield 3 with probability 3/4; weights summing to 0 make nextInt throw.
		return values[table[random.nextInt(table.length)]];
	}
	
}
