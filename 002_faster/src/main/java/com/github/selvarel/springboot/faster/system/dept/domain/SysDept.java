package com.github.selvarel.springboot.faster.system.dept.domain;

import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SysDept {

	private Integer deptId;

	private String deptName;

	/**
	 * Null for a root dept.
	 */
	private Integer parentId;

	private Integer deptOrder;

	private Integer status;

	private Boolean del;

	private LocalDateTime createTime;

	private Long createUserId;

	private LocalDateTime updateTime;

	private Long updateUserId;

	private List<SysDept> children;

	/**
	 * One dept per id carrying the delete flag, stamped with the current time and user.
	 */
	public static List<SysDept> of(List<Integer> deptIds, Boolean del) {
		// Read once, so every dept in the batch carries the same time and user.
		LocalDateTime now = DateUtil.currentDateTime();
		Long currentUserId = AuthenticationUtil.currentUserId();
		return deptIds.stream().map(id -> {
			SysDept dept = new SysDept();
			dept.setDeptId(id);
			dept.setDel(del);
			dept.setUpdateTime(now);
			dept.setUpdateUserId(currentUserId);
			return dept;
		}).collect(Collectors.toList());
	}

	/**
	 * Builds the tree from a flat list in its order: a dept whose parent is not in the list becomes
	 * a top node, so a filtered list still shows every dept it holds.
	 */
	public static List<SysDept> mapTree(List<SysDept> deptList) {
		// Children are appended to the given depts' own lists, so a second call on the same
		// objects adds them again; pass depts whose children are unset.
		Set<Integer> ids = deptList.stream().map(SysDept::getDeptId).collect(Collectors.toSet());
		List<SysDept> roots = new ArrayList<>();
		for (SysDept dept : deptList) {
			// Depts 1 (no parent), 2 (parent 1) and 5 (parent 9) give roots 1 and 5, with 2 under
			// 1.
			if (dept.getParentId() == null || !ids.contains(dept.getParentId())) {
				roots.add(dept);
			} else {
				// A linear scan for each child, so cost grows with the square of the list size; if
				// ids repeat, the first match wins.
				for (SysDept parent : deptList) {
					if (parent.getDeptId().equals(dept.getParentId())) {
						if (parent.getChildren() == null) {
							parent.setChildren(new ArrayList<>());
						}
						parent.getChildren().add(dept);
						break;
					}
				}
			}
		}
		return roots;
	}

	/**
	 * The dept with the given id followed by its parents up to the root; empty when the id is not
	 * in the list.
	 */
	public static List<SysDept> getParents(List<SysDept> deptList, Integer deptId) {
		List<SysDept> result = new ArrayList<>();
		Set<Integer> visited = new HashSet<>();
		Integer currentId = deptId;
		// visited stops the walk should the stored parents ever form a loop
		while (currentId != null && visited.add(currentId)) {
			Integer id = currentId;
			// A linear scan at every level of the walk.
			SysDept dept = deptList.stream().filter(a -> a.getDeptId().equals(id)).findFirst().orElse(null);
			if (dept == null) {
				break;
			}
			result.add(dept);
			// Dept 7 with parent 3, and 3 with parent 1 (no parent), gives [7, 3, 1].
			currentId = dept.getParentId();
		}
		return result;
	}

	/**
	 * The dept with the given id followed by all of its descendants, level by level; empty when the
	 * id is not in the list.
	 */
	public static List<SysDept> getChildrens(List<SysDept> deptList, Integer deptId) {
		// If ids repeat, only the first match is taken as the start.
		List<SysDept> result = deptList.stream().filter(a -> a.getDeptId().equals(deptId)).limit(1).collect(Collectors.toList());
		Set<Integer> ids = result.stream().map(SysDept::getDeptId).collect(Collectors.toSet());
		// result grows while the loop runs, so size() is read again on each pass; depts 1 → {2, 3}
		// and 2 → {4} give [1, 2, 3, 4].
		for (int i = 0; i < result.size(); i++) {
			Integer parentId = result.get(i).getDeptId();
			for (SysDept dept : deptList) {
				// ids.add keeps any dept from being added twice, which also ends the walk if the
				// parents loop. Objects.equals allows null parent ids.
				if (Objects.equals(dept.getParentId(), parentId) && ids.add(dept.getDeptId())) {
					result.add(dept);
				}
			}
		}
		return result;
	}
}
