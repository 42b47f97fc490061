/*
 * Stores and reads dictionary entries through MyBatis-Flex, translating between the domain SysDict
 * and the Dict row entity. Writes copy SysDict fields onto a Dict and hand it to DictMapper. Reads
 * build a QueryWrapper from QueryDictDO and pass each row through map. queryDicts can join the
 * type table so map also fills the type's code, status and delete flag. Status and delete changes
 * run as batched per-row updates keyed by id.
 */
package com.github.selvarel.springboot.faster.system.dict.infrastructure;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.dict.domain.SysDict;
import com.github.selvarel.springboot.faster.system.dict.domain.SysDictType;
import com.github.selvarel.springboot.faster.system.dict.domain.gateway.DictGateway;
import com.github.selvarel.springboot.faster.system.dict.domain.gateway.QueryDictDO;
import com.github.selvarel.springboot.faster.system.entity.Dict;
import com.github.selvarel.springboot.faster.system.entity.table.DictTableDef;
import com.github.selvarel.springboot.faster.system.entity.table.DictTypeTableDef;
import com.github.selvarel.springboot.faster.system.mapper.DictMapper;
import com.github.selvarel.springboot.faster.system.utils.PageConverter;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.paginate.Page;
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

/**
 * The bean is registered only when the MyBatis-Flex BaseMapper class is on the classpath.
 */
@Repository
@ConditionalOnClass(BaseMapper.class)
public class DictGatewayImpl implements DictGateway {
    @Resource
    private DictMapper dictMapper;

    @Override
    public void insertDict(SysDict dict) {
        // The dictionary type must be set, since its id is read for typeId; update time and user
        // are left unset on insert.
        Dict target = new Dict();
        target.setValue(dict.getDictValue());
        target.setLabelZh(dict.getZhLabel());
        target.setLabelEn(dict.getEnLabel());
        target.setTypeId(dict.getDictType().getDictTypeId());
        target.setRemark(dict.getRemark());
        target.setStatus(dict.getStatus());
        target.setIsDel(dict.getDel());
        target.setCreateTime(dict.getCreateTime());
        target.setCreateUser(dict.getCreateUserId());
        dictMapper.insert(target);
        // Reads back the id that the insert set on the entity and stores it on the caller's
        // SysDict.
        dict.setDictId(target.getId());
    }

    @Override
    public List<SysDict> queryDicts(QueryDictDO query) {
        // Deleted rows are excluded unless fetchDeleted is TRUE, so null counts as false; results
        // sort by type id, then id, both ascending.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .where(DictTableDef.DICT.IS_DEL.eq(false).when(!Boolean.TRUE.equals(query.getFetchDeleted())))
                .orderBy(DictTableDef.DICT.TYPE_ID, true)
                .orderBy(DictTableDef.DICT.ID, true);
        if (query.getDictType() != null) {
            queryWrapper.where(DictTableDef.DICT.TYPE_ID.eq(query.getDictType()));
        }
        // The two label conditions are joined by OR inside one condition, so the other filters
        // still apply to matches on either label.
        if (StringUtils.hasText(query.getLabel())) {
            queryWrapper.where(DictTableDef.DICT.LABEL_ZH.like(query.getLabel())
                    .or(DictTableDef.DICT.LABEL_EN.like(query.getLabel())));
        }
        if (query.getStatus() != null) {
            queryWrapper.and(DictTableDef.DICT.STATUS.eq(query.getStatus()));
        }
        // With joinDictType TRUE, the type's code, status and delete flag are selected under
        // DictDO property names. The inner join drops entries whose type row is absent, and
        // deleted types are hidden by the same fetchDeleted rule as entries.
        if (Boolean.TRUE.equals(query.getJoinDictType())) {
            queryWrapper
                    .select(DictTableDef.DICT.ALL_COLUMNS, DictTypeTableDef.DICT_TYPE.CODE.as(DictDO::getDictTypeCode),
                            DictTypeTableDef.DICT_TYPE.STATUS.as(DictDO::getDictTypeStatus),
                            DictTypeTableDef.DICT_TYPE.IS_DEL.as(DictDO::getDictTypeDel))
                    .innerJoin(DictTypeTableDef.DICT_TYPE).on(DictTableDef.DICT.TYPE_ID.eq(DictTypeTableDef.DICT_TYPE.ID))
                    .where(DictTypeTableDef.DICT_TYPE.IS_DEL.eq(false)
                            .when(!Boolean.TRUE.equals(query.getFetchDeleted())));
        }
        // Rows are read as DictDO so map can see the joined type columns through its instanceof
        // check.
        List<DictDO> dataList = dictMapper.selectListByQueryAs(queryWrapper, DictDO.class);
        return dataList.stream().map(this::map).collect(Collectors.toList());
    }

    @Override
    public PagedList<SysDict> paginateDicts(QueryDictDO query) {
        // Unlike queryDicts, paging always hides deleted entries, has no status filter or type
        // join, and sorts by type id then creation time.
        QueryWrapper queryWrapper = QueryWrapper.create()
                .select()
                .where(DictTableDef.DICT.IS_DEL.eq(false))
                .orderBy(DictTableDef.DICT.TYPE_ID, true)
                .orderBy(DictTableDef.DICT.CREATE_TIME, true);
        if (query.getDictType() != null) {
            queryWrapper.where(DictTableDef.DICT.TYPE_ID.eq(query.getDictType()));
        }
        if (StringUtils.hasText(query.getLabel())) {
            queryWrapper.where(DictTableDef.DICT.LABEL_ZH.like(query.getLabel())
                    .or(DictTableDef.DICT.LABEL_EN.like(query.getLabel())));
        }
        // Page index and size go to the mapper unchanged; each Dict is converted with map, so its
        // type carries only the id.
        Page<Dict> sourceList = dictMapper.paginate(query.getPageIndex(), query.getPageSize(), queryWrapper);
        return PageConverter.convert(sourceList, this::map);
    }

    /**
     * An unknown id gives null, which the service reports as not found.
     */
    @Override
    public SysDict getDict(Long dictId) {
        Dict entity = dictMapper.selectOneById(dictId);
        return entity == null ? null : map(entity);
    }

    /**
     * The type object always holds the type id; code, status and delete flag are copied only when
     * the row is a DictDO from the joined query, and otherwise stay unset.
     */
    private SysDict map(Dict dict) {
        SysDict target = new SysDict();
        target.setDictId(dict.getId());
        target.setDictValue(dict.getValue());
        target.setZhLabel(dict.getLabelZh());
        target.setEnLabel(dict.getLabelEn());
        SysDictType sysDictType = new SysDictType(dict.getTypeId());
        if (dict instanceof DictDO dictDO) {
            sysDictType.setDictTypeCode(dictDO.getDictTypeCode());
            sysDictType.setStatus(dictDO.getDictTypeStatus());
            sysDictType.setDel(dictDO.getDictTypeDel());
        }
        target.setDictType(sysDictType);
        target.setRemark(dict.getRemark());
        target.setStatus(dict.getStatus());
        target.setDel(dict.getIsDel());
        target.setCreateTime(dict.getCreateTime());
        target.setCreateUserId(dict.getCreateUser());
        target.setUpdateTime(dict.getUpdateTime());
        target.setUpdateUserId(dict.getUpdateUser());
        return target;
    }

    /**
     * UpdateEntity tracks only the fields set below, so status, del and create fields stay
     * untouched.
     */
    @Override
    public void updateDictById(SysDict dict) {
        Dict entity = UpdateEntity.of(Dict.class, dict.getDictId());
        entity.setValue(dict.getDictValue());
        entity.setTypeId(dict.getDictType().getDictTypeId());
        entity.setLabelZh(dict.getZhLabel());
        entity.setLabelEn(dict.getEnLabel());
        entity.setRemark(dict.getRemark());
        entity.setUpdateTime(dict.getUpdateTime());
        entity.setUpdateUser(dict.getUpdateUserId());
        dictMapper.update(entity);
    }

    @Override
    public void updateDictStatus(List<SysDict> dicts) {
        // Rows are grouped 100 to a batch, so 250 entries run as batches of 100, 100 and 50; each
        // sets status, update time and update user on the row with the matching id.
        Db.executeBatch(dicts, 100, DictMapper.class, (mapper, row) -> {
            UpdateChain.of(mapper)
                    .set(Dict::getStatus, row.getStatus())
                    .set(Dict::getUpdateTime, row.getUpdateTime())
                    .set(Dict::getUpdateUser, row.getUpdateUserId())
                    .where(Dict::getId).eq(row.getDictId())
                    .update();
        });
    }

    @Override
    public void deleteDicts(List<SysDict> dicts) {
        // Soft delete: is_del takes each entry's own del value, so callers set it first; rows are
        // updated by id in batches of 100.
        Db.executeBatch(dicts, 100, DictMapper.class, (mapper, row) -> {
            UpdateChain.of(mapper)
                    .set(Dict::getIsDel, row.getDel())
                    .set(Dict::getUpdateTime, row.getUpdateTime())
                    .set(Dict::getUpdateUser, row.getUpdateUserId())
                    .where(Dict::getId).eq(row.getDictId())
                    .update();
        });
    }

}
