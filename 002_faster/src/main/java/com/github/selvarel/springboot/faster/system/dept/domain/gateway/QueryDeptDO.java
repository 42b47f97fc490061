package com.github.selvarel.springboot.faster.system.dept.domain.gateway;

import lombok.Getter;
import lombok.Setter;

/**
 * A blank name or a null status applies no condition.
 */
@Getter
@Setter
public class QueryDeptDO {

	private String name;

	/**
	 * Only null skips the status; 0 is still a condition.
	 */
	private Integer status;
}
