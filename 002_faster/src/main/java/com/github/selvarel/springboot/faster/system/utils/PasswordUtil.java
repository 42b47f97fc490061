/*
 * Generates random passwords of 10 to 25 characters from lowercase, uppercase, digit and symbol
 * classes, with at least one character from each class; a private helper splits strings on a
 * literal delimiter.
 */
package com.github.selvarel.springboot.faster.system.utils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

public class PasswordUtil {
	/**
	 * 纯随机数产生的密码体系依赖使用程序实现的随机数算法，若算法不完备则产生的密码可能存不可靠因素，所以我们需要添加一些必须校验条件
	 */
	public static String createRandomPassword() {
		Random random = new SecureRandom();

		// 密码体系
		/** 1、需要包含至少3类字符，建议包含大小写字母、数字、特殊符号，至少8位，建议16位以上；*/
		/**
		 * 2、密码只能由字母、数字和符号组成：
		 * a、大写字母ABCDEFGHIJKLMNOPQRSTUVWXYZ
		 * b、小写字母abcdefghijklmnopqrstuvwxyz
		 * c、数字0123456789
		 * d、常用符号!"#$%&'()*+,-./:;<=>?@
		 */

		// 确定密码体系长度[10,25]
		int totalLength = random.nextInt(16) + 10;
		// 密码生成器
		StringBuilder stringBuilder = new StringBuilder();
		// 密码体系
		String[] sourceAscii = {"97-122", "65-90", "48-57", "33-47,58-64"};
		// list holds one class index per output character: the first loop seeds one of each of the
		// four classes and the second fills the rest at random, e.g. a length of 10 gives 4 fixed
		// plus 6 random entries, and the shuffle then scatters the fixed ones.
		int minTypes = sourceAscii.length;

		// 各个密码体系的位置
		List<Integer> list = new ArrayList<>();
		for (int i = 0; i < minTypes; i++) {
			list.add(i);
		}
		// 添加额外的密码体系进行随机排列组合
		for (int i = 0; i < (totalLength - minTypes); i++) {
			list.add(random.nextInt(sourceAscii.length));
		}
		// 打乱各个密码体系的位置
		Collections.shuffle(list, random);

		// Each class spec expands to its code points: "33-47,58-64" splits on commas into two
		// ranges, giving 15 plus 7 = 22 symbols, while a token without a dash adds one value.
		int[][] dic = new int[sourceAscii.length][];
		for (int i = 0; i < sourceAscii.length; i++) {
			List<Integer> values = new ArrayList<>();
			StringTokenizer sourceTokenizer = new StringTokenizer(sourceAscii[i], ",");
			while (sourceTokenizer.hasMoreTokens()) {
				StringTokenizer stringTokenizer = new StringTokenizer(sourceTokenizer.nextToken(), "-");
				int startValue = Integer.parseInt(stringTokenizer.nextToken());
				if (stringTokenizer.hasMoreTokens()) {
					int endValue = Integer.parseInt(stringTokenizer.nextToken());
					for (int j = startValue; j <= endValue; j++) {
						values.add(j);
					}
				} else {
					values.add(startValue);
				}
			}
			// 转换为int[]存储
			dic[i] = values.stream().mapToInt(Integer::intValue).toArray();
		}
		// 随机生成密码
		for (int i = 0; i < list.size(); i++) {
			int[] scope = dic[list.get(i)];
			stringBuilder.append((char) scope[random.nextInt(scope.length)]);
		}
		return stringBuilder.toString();
	}

	/**
	 * Cuts str at each occurrence of delim; a delimiter ending the string adds no trailing empty
	 * piece, e.g. "a,,b," gives a, empty, b, and input without delim returns the whole string.
	 */
	private static List<String> split(String str, String delim) {
		String temp = str;
		List<String> list = new ArrayList<>();
		int index = temp.indexOf(delim);
		if (index > -1) {
			do {
				list.add(temp.substring(0, index));
				if (index + delim.length() == temp.length()) {
					return list;
				}
				temp = temp.substring(index + delim.length());
				index = temp.indexOf(delim);
			} while (index > -1);
			return list;
		} else {
			list.add(temp);
		}
		return list;
	}
}
