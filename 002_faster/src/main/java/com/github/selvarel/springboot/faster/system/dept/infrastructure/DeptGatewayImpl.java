/*
 * Implements DeptGateway with MyBatis-Flex, copying fields between the domain SysDept and the Dept
 * table entity in both directions. List reads exclude soft-deleted rows and sort by order, then
 * id. Single updates send only the fields set on an UpdateEntity. Status changes and deletes run
 * as batched UPDATE statements. Deletion is soft: it sets the is-deleted column instead of
 * removing rows.
 */
package com.github.selvarel.springboot.faster.system.dept.infrastructure;

import com.github.selvarel.springboot.faster.system.dept.domain.SysDept;
import com.github.selvarel.springboot.faster.system.dept.domain.gateway.DeptGateway;
import com.github.selvarel.springboot.faster.system.dept.domain.gateway.QueryDeptDO;
import com.github.selvarel.springboot.faster.system.entity.Dept;
import com.github.selvarel.springboot.faster.system.mapper.DeptMapper;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.update.UpdateChain;
import com.mybatisflex.core.util.UpdateEntity;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

import static com.github.selvarel.springboot.faster.system.entity.table.DeptTableDef.DEPT;

@Repository
@ConditionalOnClass(BaseMapper.class)
public class DeptGatewayImpl implements DeptGateway {

    @Resource
    private DeptMapper deptMapper;

    @Override
    public void insertDept(SysDept dept) {
        Dept target = new Dept();
        target.setParentId(dept.getParentId());
        target.setName(dept.getDeptName());
        target.setOrder(dept.getDeptOrder());
        target.setStatus(dept.getStatus());
        // The deleted flag and creation audit fields come from the SysDept as the caller built it.
        // Update audit fields are left unset on insert.
        target.setIsDel(dept.getDel());

        target.setCreateTime(dept.getCreateTime());
        target.setCreateUser(dept.getCreateUserId());

        deptMapper.insert(target);
    }

    @Override
    public List<SysDept> queryDepts(QueryDeptDO query) {
        // Soft-deleted rows are always excluded. Ties on order are broken by id, so orders 0, 0, 1
        // on ids 7, 3, 2 come back as 3, 7, 2.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select().where(DEPT.IS_DEL.eq(false))
                .orderBy(DEPT.ORDER, true)
                .orderBy(DEPT.ID, true);
        // A null or blank name adds no condition. Otherwise a LIKE condition on the name column is
        // added.
        if (StringUtils.hasText(query.getName())) {
            queryWrapper.and(DEPT.NAME.like(query.getName()));
        }
        // A null status adds no condition, so departments of every status are returned.
        if (query.getStatus() != null) {
            queryWrapper.and(DEPT.STATUS.eq(query.getStatus()));
        }
        List<Dept> dataList = deptMapper.selectListByQuery(queryWrapper);
        return dataList.stream().map(this::map).collect(Collectors.toList());
    }

    @Override
    public SysDept getDept(Integer deptId) {
        Dept entity = deptMapper.selectOneById(deptId);
        // no such row: return null so callers can report a missing dept
        return entity == null ? null : map(entity);
    }

    /**
     * Copies every column, including the update audit fields, which insertDept never sets.
     */
    private SysDept map(Dept source) {
        SysDept target = new SysDept();
        target.setDeptId(source.getId());
        target.setDeptName(source.getName());
        target.setParentId(source.getParentId());
        target.setDeptOrder(source.getOrder());
        target.setStatus(source.getStatus());
        target.setDel(source.getIsDel());
        target.setCreateTime(source.getCreateTime());
        target.setCreateUserId(source.getCreateUser());
        target.setUpdateTime(source.getUpdateTime());
        target.setUpdateUserId(source.getUpdateUser());
        return target;
    }

    @Override
    public void updateDeptById(SysDept dept) {
        // UpdateEntity.of yields a Dept keyed by the dept id that tracks which setters were
        // called. The update writes only the columns set below, including nulls. Status, deletion
        // and creation fields stay untouched.
        Dept entity = UpdateEntity.of(Dept.class, dept.getDeptId());
        entity.setParentId(dept.getParentId());
        entity.setName(dept.getDeptName());
        entity.setOrder(dept.getDeptOrder());
        entity.setUpdateTime(dept.getUpdateTime());
        entity.setUpdateUser(dept.getUpdateUserId());

        deptMapper.update(entity);
    }

    @Override
    public void updateDeptStatus(List<SysDept> depts) {
        // Db.executeBatch runs the lambda for each row through a batch-mode mapper in groups of
        // 100. For example, 250 departments go out as 100, 100 and 50. Each row becomes an UPDATE
        // of status and update audit fields, keyed by its dept id.
        Db.executeBatch(depts, 100, DeptMapper.class, (mapper, row) -> {
            UpdateChain.of(mapper)
                    .set(Dept::getStatus, row.getStatus())
                    .set(Dept::getUpdateTime, row.getUpdateTime())
                    .set(Dept::getUpdateUser, row.getUpdateUserId())
                    .where(Dept::getId).eq(row.getDeptId())
                    .update();
        });

    }

    @Override
    public void deleteDepts(List<SysDept> depts) {
        // Uses the same batching as updateDeptStatus but writes each row's del flag. The rows
        // remain in the table for queryDepts to filter out.
        Db.executeBatch(depts, 100, DeptMapper.class, (mapper, row) -> {
            UpdateChain.of(mapper)
                    .set(Dept::getIsDel, row.getDel())
                    .set(Dept::getUpdateTime, row.getUpdateTime())
                    .set(Dept::getUpdateUser, row.getUpdateUserId())
                    .where(Dept::getId).eq(row.getDeptId())
                    .update();
        });
    }

}
