/*
 * Extends MyBatis Generator so that each generated Example class can limit which columns a
 * selectByExample query returns, and can build ORDER BY text from typed column constants. When the
 * Example class is generated, addField calls addEnum to nest a Field enum that maps each Java
 * property to its escaped column name. addField then adds a columnNames list with select,
 * selectFilter, isSelectColumns, getColumnNames and order-by helpers that read and write it. When
 * the selectByExample XML statements are generated, their column-list includes are swapped for a
 * choose block whose test reads selectColumns and whose foreach walks columnNames, falling back to
 * the full column lists when nothing was chosen. The Java and XML halves are tied together only by
 * those two property names.
 */
package com.github.selvarel.springboot.faster.mybatis.generator;

import java.util.List;

import org.mybatis.generator.api.CommentGenerator;
import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.OutputUtilities;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.InnerEnum;
import org.mybatis.generator.api.dom.java.JavaVisibility;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.api.dom.xml.Attribute;
import org.mybatis.generator.api.dom.xml.Document;
import org.mybatis.generator.api.dom.xml.TextElement;
import org.mybatis.generator.api.dom.xml.XmlElement;
import org.mybatis.generator.codegen.mybatis3.MyBatis3FormattingUtilities;
import org.mybatis.generator.internal.util.StringUtility;

/**
 * Holds no fields of its own; each hook edits only the generated object it receives and reads the
 * comment generator from the inherited context.
 */
public class SelectiveColumnPlugin extends PluginAdapter {

	@Override
	public boolean modelExampleClassGenerated(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
		// The enum and helpers are added before delegating, so they are already in the class when
		// the adapter's result decides whether it is kept.
		addField(topLevelClass, introspectedTable);
		return super.modelExampleClassGenerated(topLevelClass, introspectedTable);
	}

	@Override
	public boolean sqlMapDocumentGenerated(Document document, IntrospectedTable introspectedTable) {
		// 找到select的层级
		XmlElement parentElement = document.getRootElement();
		int insertIndex = 0;
		// Scans the mapper's top-level children for the selectByExample or
		// selectByExampleWithBLOBs statement and records the position just after it; a plain
		// selectByExample match ends the scan, while a WithBLOBs match lets it keep looking.
		for (int i = 0; i < parentElement.getElements().size(); i++) {
			Object element = parentElement.getElements().get(i);
			if (element instanceof XmlElement) {
				XmlElement xmlElement = (XmlElement) element;
				if (xmlElement.getName().equals("select")
						&& xmlElement.getAttributes().stream().anyMatch(b -> "id".equals(b.getName())
								&& "selectByExample".equals(b.getValue()))) {
					insertIndex = i + 1;
					break;
				} else if (xmlElement.getName().equals("select")
						&& xmlElement.getAttributes().stream().anyMatch(b -> "id".equals(b.getName())
								&& "selectByExampleWithBLOBs".equals(b.getValue()))) {
					insertIndex = i + 1;
				}
			}
		}
		// The document itself is not modified here; the adapter's default answer is returned.
		return super.sqlMapDocumentGenerated(document, introspectedTable);
	}

	@Override
	public boolean sqlMapSelectByExampleWithoutBLOBsElementGenerated(XmlElement element,
			IntrospectedTable introspectedTable) {

		// Builds <choose><when test="selectColumns"><foreach collection="columnNames"
		// item="column" separator=",">${column}</foreach></when><otherwise><include
		// refid="Base_Column_List"/></otherwise></choose>; by JavaBeans naming the test resolves
		// to isSelectColumns() and the collection to getColumnNames().
		XmlElement chooseElement = new XmlElement("choose");
		XmlElement whenElemnt = new XmlElement("when");
		whenElemnt.addAttribute(new Attribute("test", "selectColumns"));
		chooseElement.addElement(whenElemnt);
		XmlElement foreachElemnt = new XmlElement("foreach");
		whenElemnt.addElement(foreachElemnt);
		foreachElemnt.addAttribute(new Attribute("collection", "columnNames"));
		foreachElemnt.addAttribute(new Attribute("item", "column"));
		foreachElemnt.addAttribute(new Attribute("separator", ","));
		// ${column} splices the raw text instead of binding a parameter, because column names
		// cannot be JDBC parameters; entries added through select or selectFilter are the enum's
		// escaped column names.
		foreachElemnt.addElement(new TextElement("${column}"));

		XmlElement otherwiseElemnt = new XmlElement("otherwise");
		XmlElement includeElement = new XmlElement("include");
		includeElement.addAttribute(new Attribute("refid", "Base_Column_List"));
		otherwiseElemnt.addElement(includeElement);

		chooseElement.addElement(otherwiseElemnt);

		// 找到Base_Column_List引用的位置
		int insertIndex = 0;
		// Only the first include of Base_Column_List is taken, since the loop breaks on it.
		for (int i = 0; i < element.getElements().size(); i++) {
			Object childrenElement = element.getElements().get(i);
			if (childrenElement instanceof XmlElement) {
				XmlElement xmlElement = (XmlElement) childrenElement;
				if (xmlElement.getName().equals("include")
						&& xmlElement.getAttributes().stream().anyMatch(b -> "refid".equals(b.getName())
								&& "Base_Column_List".equals(b.getValue()))) {
					insertIndex = i;
					break;
				}
			}
		}

		// Removing the include and inserting the choose at the same index keeps the surrounding
		// SQL text, such as what precedes and follows the column list, in its original order.
		element.getElements().remove(element.getElements().get(insertIndex));
		element.addElement(insertIndex, chooseElement);
		return super.sqlMapUpdateByExampleWithoutBLOBsElementGenerated(element, introspectedTable);
	}

	@Override
	public boolean sqlMapSelectByExampleWithBLOBsElementGenerated(XmlElement element,
			IntrospectedTable introspectedTable) {
		XmlElement chooseElement = new XmlElement("choose");
		XmlElement whenElemnt = new XmlElement("when");
		whenElemnt.addAttribute(new Attribute("test", "selectColumns"));
		chooseElement.addElement(whenElemnt);
		XmlElement foreachElemnt = new XmlElement("foreach");
		whenElemnt.addElement(foreachElemnt);
		foreachElemnt.addAttribute(new Attribute("collection", "columnNames"));
		foreachElemnt.addAttribute(new Attribute("item", "column"));
		foreachElemnt.addAttribute(new Attribute("separator", ","));
		foreachElemnt.addElement(new TextElement("${column}"));

		XmlElement otherwiseElemnt = new XmlElement("otherwise");
		XmlElement includeElement = new XmlElement("include");
		includeElement.addAttribute(new Attribute("refid", "Base_Column_List"));
		otherwiseElemnt.addElement(includeElement);
		// The fallback mirrors the usual WithBLOBs column list, Base_Column_List then a comma then
		// Blob_Column_List, so the unfiltered query returns the same columns as before.
		otherwiseElemnt.addElement(new TextElement(","));
		XmlElement includeElement2 = new XmlElement("include");
		includeElement2.addAttribute(new Attribute("refid", "Blob_Column_List"));
		otherwiseElemnt.addElement(includeElement2);

		chooseElement.addElement(otherwiseElemnt);

		// 找到Base_Column_List与Blob_Column_List引用的位置
		int startInsertIndex = -1;
		int endInsertIndex = -1;
		for (int i = 0; i < element.getElements().size(); i++) {
			Object childrenElement = element.getElements().get(i);
			if (childrenElement instanceof XmlElement) {
				XmlElement xmlElement = (XmlElement) childrenElement;
				if (xmlElement.getName().equals("include")
						&& xmlElement.getAttributes().stream().anyMatch(b -> "refid".equals(b.getName())
								&& "Base_Column_List".equals(b.getValue()))) {
					startInsertIndex = i;
				}

				if (xmlElement.getName().equals("include")
						&& xmlElement.getAttributes().stream().anyMatch(b -> "refid".equals(b.getName())
								&& "Blob_Column_List".equals(b.getValue()))) {
					endInsertIndex = i;
				}
			}
		}

		// Removes from the end index down to the start index, inclusive, so earlier indices stay
		// valid while deleting; both includes and everything between them go. For example, with
		// includes at 2 and 4, children 4, 3 and 2 are removed and the choose is inserted at 2.
		for (int i = endInsertIndex; i >= startInsertIndex; i--) {
			element.getElements().remove(element.getElements().get(i));
		}
		element.addElement(startInsertIndex, chooseElement);
		return super.sqlMapSelectByExampleWithBLOBsElementGenerated(element, introspectedTable);
	}

	/**
	 * Each constant is written as property("column"); for a column user_name with property
	 * userName and the remark "login name", it becomes a Javadoc block with " * login name"
	 * followed by userName("user_name"). Columns without remarks get the bare constant only.
	 */
	protected InnerEnum addEnum(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
		CommentGenerator commentGenerator = context.getCommentGenerator();
		InnerEnum innerEnum = new InnerEnum(new FullyQualifiedJavaType("Field"));
		// The static flag only affects the printed declaration; nested enums are implicitly static
		// in Java either way.
		innerEnum.setStatic(false);
		innerEnum.setVisibility(JavaVisibility.PUBLIC);

		// Remarks are split on the platform separator alone, so text that uses a different line
		// ending stays on a single Javadoc line.
		String lineSeparator = System.getProperty("line.separator");
		introspectedTable.getAllColumns().forEach(introspectedColumn -> {
			StringBuilder stringBuilder = new StringBuilder();
			String remarks = introspectedColumn.getRemarks();
			if (StringUtility.stringHasValue(remarks)) {
				stringBuilder.append("/**");
				stringBuilder.append(lineSeparator);
				String[] remarkLines = remarks.split(lineSeparator);
				for (String remarkLine : remarkLines) {
					// The enum writer indents only the first line of each constant, so every
					// following line, including the one carrying the constant name, gets its two
					// indent levels added by hand.
					OutputUtilities.javaIndent(stringBuilder, 2);
					stringBuilder.append(" * " + remarkLine);
					stringBuilder.append(lineSeparator);
				}
				OutputUtilities.javaIndent(stringBuilder, 2);
				stringBuilder.append("*/");
				stringBuilder.append(lineSeparator);
				OutputUtilities.javaIndent(stringBuilder, 2);
			}
			stringBuilder.append(introspectedColumn.getJavaProperty());
			stringBuilder
					.append("(\"" + MyBatis3FormattingUtilities.getEscapedColumnName(introspectedColumn) + "\")");
			innerEnum.addEnumConstant(stringBuilder.toString());
		});

		// Final and assigned only by the constructor below, so each constant's column name is
		// fixed once the enum is built.
		Field field = new Field("columnName", FullyQualifiedJavaType.getStringInstance());
		field.setVisibility(JavaVisibility.PRIVATE);
		field.setFinal(true);
		commentGenerator.addFieldComment(field, introspectedTable);
		innerEnum.addField(field);

		// No visibility is set; enum constructors are implicitly private, so only the constants
		// above can create values.
		Method method = new Method("Field");
		method.setConstructor(true);
		method.addParameter(new Parameter(FullyQualifiedJavaType.getStringInstance(), "columnName"));
		method.addBodyLine("this.columnName=columnName;");
		commentGenerator.addGeneralMethodComment(method, introspectedTable);
		innerEnum.addMethod(method);

		// The generated select, selectFilter and order-by helpers all read column names through
		// this getter.
		method = new Method("getColumnName");
		method.setVisibility(JavaVisibility.PUBLIC);
		method.setReturnType(FullyQualifiedJavaType.getStringInstance());
		method.addBodyLine("return columnName;");
		commentGenerator.addGeneralMethodComment(method, introspectedTable);
		innerEnum.addMethod(method);

		// Returned so that addField can use the enum's type for the varargs parameters it
		// declares.
		topLevelClass.addInnerEnum(innerEnum);
		return innerEnum;
	}

	protected void addField(TopLevelClass topLevelClass, IntrospectedTable introspectedTable) {
		InnerEnum innerEnum = addEnum(topLevelClass, introspectedTable);

		String fieldName = "columnNames";
		// 添加构造器初始化代码及clear清理代码
		for (Method method : topLevelClass.getMethods()) {
			// Each no-arg constructor initialises columnNames, so isSelectColumns and
			// getColumnNames do not see null on an Example built through it.
			if (method.isConstructor() && method.getParameters().isEmpty()) {
				method.addBodyLine(fieldName + " = new ArrayList<String>();");
			} else if (method.getName().equals("clear") && method.getParameters().isEmpty()) {
				// Clear also empties columnNames, so a reused Example drops earlier column
				// choices; the line is inserted as the second statement of the body.
				method.addBodyLine(1, fieldName + ".clear();");
			}
		}

		CommentGenerator commentGenerator = context.getCommentGenerator();
		FullyQualifiedJavaType fieldType = FullyQualifiedJavaType.getNewListInstance();
		fieldType.addTypeArgument(FullyQualifiedJavaType.getStringInstance());
		Field field = new Field(fieldName, fieldType);
		field.setVisibility(JavaVisibility.PRIVATE);
		commentGenerator.addFieldComment(field, introspectedTable);
		topLevelClass.addField(field);

		// 首字母大写的字段名
		char c = fieldName.charAt(0);
		// Turns "columnNames" into "ColumnNames", giving the getter name getColumnNames, which the
		// foreach collection attribute resolves to.
		String camel = Character.toUpperCase(c) + (fieldName.length() > 1 ? fieldName.substring(1) : "");

		// select
		Method method = new Method("select");
		method.setVisibility(JavaVisibility.PUBLIC);
		method.setReturnType(topLevelClass.getType());
		// The third argument makes the parameter varargs, so select(Field.a, Field.b) adds both
		// columns in call order; repeated fields are added again, since the list keeps duplicates.
		method.addParameter(new Parameter(innerEnum.getType(), "fields", true));
		method.addBodyLine("for(Field field:fields){");
		method.addBodyLine("columnNames.add(field.getColumnName());");
		method.addBodyLine("}");
		method.addBodyLine("return this;");
		commentGenerator.addGeneralMethodComment(method, introspectedTable);
		topLevelClass.addMethod(method);

		// selectFilter
		method = new Method("selectFilter");
		method.setVisibility(JavaVisibility.PUBLIC);
		method.setReturnType(topLevelClass.getType());
		// The type name is written as a plain string; the Arrays and Predicate imports added below
		// let the generated body compile. Every constant the predicate accepts is appended in the
		// enum's declaration order.
		method.addParameter(new Parameter(new FullyQualifiedJavaType("Predicate<Field>"), "filter"));
		method.addBodyLine(
				"Arrays.stream(Field.values()).filter(filter).forEach(field -> columnNames.add(field.getColumnName()));");
		method.addBodyLine("return this;");
		commentGenerator.addGeneralMethodComment(method, introspectedTable);
		topLevelClass.addMethod(method);
		topLevelClass.addImportedType("java.util.Arrays");
		topLevelClass.addImportedType("java.util.function.Predicate");

		// isSelectColumns
		method = new Method("isSelectColumns");
		method.setVisibility(JavaVisibility.PUBLIC);
		method.setReturnType(FullyQualifiedJavaType.getBooleanPrimitiveInstance());
		// Backs the choose test in the XML: true once at least one column has been added, so an
		// empty list falls back to the full column includes.
		method.addBodyLine("return " + fieldName + ".size() > 0;");
		commentGenerator.addGeneralMethodComment(method, introspectedTable);
		topLevelClass.addMethod(method);

		// 生成 getColumnNames 方法
		method = new Method("get" + camel);
		method.setVisibility(JavaVisibility.PUBLIC);
		method.setReturnType(fieldType);
		method.addBodyLine("return " + fieldName + ";");
		commentGenerator.addGeneralMethodComment(method, introspectedTable);
		topLevelClass.addMethod(method);

		// addOrderByClause
		method = new Method("addOrderByClause");
		method.setVisibility(JavaVisibility.PUBLIC);
		method.addParameter(new Parameter(innerEnum.getType(), "fields", true));
		method.setReturnType(topLevelClass.getType());
		method.addBodyLine("List<String> orderByClause=new ArrayList<>();");
		method.addBodyLine("for(Field field:fields){");
		method.addBodyLine("orderByClause.add(field.getColumnName());");
		method.addBodyLine("}");
		method.addBodyLine("String orderByClauseStr=String.join(\", \",orderByClause);");
		method.addBodyLine(
				"this.orderByClause = this.orderByClause==null?orderByClauseStr:(this.orderByClause+\", \"+orderByClauseStr);");
		method.addBodyLine("return this;");
		commentGenerator.addGeneralMethodComment(method, introspectedTable);
		topLevelClass.addMethod(method);

		// addOrderByAscClause
		method = new Method("addOrderByAscClause");
		method.setVisibility(JavaVisibility.PUBLIC);
		method.addParameter(new Parameter(innerEnum.getType(), "fields", true));
		method.setReturnType(topLevelClass.getType());
		method.addBodyLine("List<String> orderByClause=new ArrayList<>();");
		method.addBodyLine("for(Field field:fields){");
		method.addBodyLine("orderByClause.add(field.getColumnName()+\" asc\");");
		method.addBodyLine("}");
		method.addBodyLine("String orderByClauseStr=String.join(\", \",orderByClause);");
		method.addBodyLine(
				"this.orderByClause = this.orderByClause==null?orderByClauseStr:(this.orderByClause+\", \"+orderByClauseStr);");
		method.addBodyLine("return this;");
		commentGenerator.addGeneralMethodComment(method, introspectedTable);
		topLevelClass.addMethod(method);

		// addOrderByDescClause
		method = new Method("addOrderByDescClause");
		method.setVisibility(JavaVisibility.PUBLIC);
		method.addParameter(new Parameter(innerEnum.getType(), "fields", true));
		method.setReturnType(topLevelClass.getType());
		method.addBodyLine("List<String> orderByClause=new ArrayList<>();");
		method.addBodyLine("for(Field field:fields){");
		method.addBodyLine("orderByClause.add(field.getColumnName()+\" desc\");");
		method.addBodyLine("}");
		method.addBodyLine("String orderByClauseStr=String.join(\", \",orderByClause);");
		method.addBodyLine(
				"this.orderByClause = this.orderByClause==null?orderByClauseStr:(this.orderByClause+\", \"+orderByClauseStr);");
		method.addBodyLine("return this;");
		commentGenerator.addGeneralMethodComment(method, introspectedTable);
		topLevelClass.addMethod(method);

		// setOrderByClause
		method = new Method("setOrderByClause");
		method.setVisibility(JavaVisibility.PUBLIC);
		method.addParameter(new Parameter(innerEnum.getType(), "fields", true));
		method.addBodyLine("List<String> orderByClause=new ArrayList<>();");
		method.addBodyLine("for(Field field:fields){");
		method.addBodyLine("orderByClause.add(field.getColumnName());");
		method.addBodyLine("}");
		method.addBodyLine("this.orderByClause = String.join(\", \",orderByClause);");
		commentGenerator.addGeneralMethodComment(method, introspectedTable);
		topLevelClass.addMethod(method);

		// setOrderByAscClause
		method = new Method("setOrderByAscClause");
		method.setVisibility(JavaVisibility.PUBLIC);
		method.addParameter(new Parameter(innerEnum.getType(), "fields", true));
		method.addBodyLine("List<String> orderByClause=new ArrayList<>();");
		method.addBodyLine("for(Field field:fields){");
		method.addBodyLine("orderByClause.add(field.getColumnName()+\" asc\");");
		method.addBodyLine("}");
		method.addBodyLine("this.orderByClause = String.join(\", \",orderByClause);");
		commentGenerator.addGeneralMethodComment(method, introspectedTable);
		topLevelClass.addMethod(method);

		// setOrderByDescClause
		method = new Method("setOrderByDescClause");
		method.setVisibility(JavaVisibility.PUBLIC);
		method.addParameter(new Parameter(innerEnum.getType(), "fields", true));
		method.addBodyLine("List<String> orderByClause=new ArrayList<>();");
		method.addBodyLine("for(Field field:fields){");
		method.addBodyLine("orderByClause.add(field.getColumnName()+\" desc\");");
		method.addBodyLine("}");
		method.addBodyLine("this.orderByClause = String.join(\", \",orderByClause);");
		commentGenerator.addGeneralMethodComment(method, introspectedTable);
		topLevelClass.addMethod(method);
	}

	/**
	 * Returning true means the plugin needs no configuration properties and is always enabled.
	 */
	@Override
	public boolean validate(List<String> warnings) {
		return true;
	}
}
