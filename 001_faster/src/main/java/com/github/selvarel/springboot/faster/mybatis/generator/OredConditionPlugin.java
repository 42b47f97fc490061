/*
 * Extends MyBatis Generator output so that an Example's Criteria can hold groups of alternative
 * conditions. When the Example class is generated, the first inner class named Criteria gains a
 * list of groups, an or method that adds one group per call, and validity checks that count those
 * groups. When the where-clause SQL fragments are generated, a dynamic-SQL block is appended
 * inside them. That block renders each group as a parenthesised OR of its member Criteria and
 * joins the groups with AND. Both halves must agree on names, because the XML reads oredValid,
 * oredCriteria, valid and criteria as properties of the generated class.
 */
package com.github.selvarel.springboot.faster.mybatis.generator;

import java.util.List;
import java.util.Optional;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.InnerClass;
import org.mybatis.generator.api.dom.java.JavaVisibility;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.java.TopLevelClass;
import org.mybatis.generator.api.dom.xml.Attribute;
import org.mybatis.generator.api.dom.xml.TextElement;
import org.mybatis.generator.api.dom.xml.XmlElement;

public class OredConditionPlugin extends PluginAdapter {

    /**
     * Adds nothing to the adapter's own initialisation.
     */
    @Override
    public void initialized(IntrospectedTable introspectedTable) {
        super.initialized(introspectedTable);
    }

    /**
     * Only the first inner class whose short name is exactly Criteria is extended. If the Example
     * class has none, it is left unchanged and generation still continues.
     */
    @Override
    public boolean modelExampleClassGenerated(TopLevelClass topLevelClass,
            IntrospectedTable introspectedTable) {
        topLevelClass.getInnerClasses().stream()
            .filter(this::isCriteria)
            .findFirst()
            .ifPresent(c -> addMethods(topLevelClass, introspectedTable,c));
        return true;
    }

    private boolean isCriteria(InnerClass innerClass) {
        return "Criteria".equals(innerClass.getType().getShortName());
    }

    /**
     * Adds state and methods to the Criteria inner class, and an import to the enclosing Example
     * class, which the generated or method needs for Consumer.
     */
    private void addMethods(TopLevelClass topLevelClass,
                            IntrospectedTable introspectedTable,
                            InnerClass criteria) {
        // Builds List<Criteria> first and then wraps it as List<List<Criteria>>. Each inner list
        // is one OR group, and the outer list holds the groups that are ANDed together.
        FullyQualifiedJavaType oredCriteriaJavaType1 = FullyQualifiedJavaType
                .getNewListInstance();
        oredCriteriaJavaType1.addTypeArgument(FullyQualifiedJavaType
                .getCriteriaInstance());

        FullyQualifiedJavaType oredCriteriaJavaType = FullyQualifiedJavaType
                .getNewListInstance();
        oredCriteriaJavaType.addTypeArgument(oredCriteriaJavaType1);
        Field field = new Field("oredCriteria", oredCriteriaJavaType);
        field.setVisibility(JavaVisibility.PRIVATE);
        criteria.addField(field);
        // Only parameterless constructors get the initialisation line, appended after their
        // existing body. Constructors that take parameters are left as they are.
        criteria.getMethods().stream()
                .filter(a -> a.isConstructor()&&a.getParameters().size() == 0)
                .forEach(a -> a.getBodyLines().add("oredCriteria=new ArrayList<>();"));
        // Overrides the existing validity check so a Criteria counts as valid when it has either
        // its own conditions or at least one OR group. This is why a Criteria built only with or()
        // still takes part in the query. Because of @Override, a supertype must declare isValid
        // for the generated code to compile.
        Method method=new Method("isValid");
        method.setVisibility(JavaVisibility.PUBLIC);
        method.addBodyLine("return criteria.size() > 0 || oredCriteria.size()>0;");
        method.addAnnotation("@Override");
        method.setReturnType(FullyQualifiedJavaType.getBooleanPrimitiveInstance());
        criteria.addMethod(method);

        // Exposed to the XML as the property oredValid, which gates the whole appended fragment.
        method=new Method("isOredValid");
        method.setVisibility(JavaVisibility.PUBLIC);
        method.addBodyLine("return oredCriteria.size()>0;");
        method.setReturnType(FullyQualifiedJavaType.getBooleanPrimitiveInstance());
        criteria.addMethod(method);

        topLevelClass.addImportedType("java.util.function.Consumer");
        method=new Method("or");
        // @SafeVarargs is only allowed on final, static or private methods, which is why the
        // method is also made final.
        method.addAnnotation("@SafeVarargs");
        method.setFinal(true);
        method.setVisibility(JavaVisibility.PUBLIC);
        // The trailing true makes this a varargs parameter, Consumer<Criteria>... criterias.
        method.addParameter(new Parameter(new FullyQualifiedJavaType("Consumer<Criteria>"), "criterias",true)  );
        // A null or empty argument list fails at once, so every group added holds at least one
        // Criteria.
        method.addBodyLine("if (criterias == null || criterias.length==0) {");
        method.addBodyLine("throw new RuntimeException(\"Value for criterias cannot be null\");");
        method.addBodyLine("}");
        // Each consumer fills its own fresh Criteria. For example, or(c1, c2) adds one group of
        // two Criteria, which later renders as "((...) or (...))". Returning this lets callers
        // chain further or calls, and each call adds a separate group.
        method.addBodyLine("List<Criteria> internalCriterias = new ArrayList<>();");
        method.addBodyLine("for (Consumer<Criteria> criteria : criterias) {");
        method.addBodyLine("Criteria internalCriteria = new Criteria();");
        method.addBodyLine("criteria.accept(internalCriteria);");
        method.addBodyLine("internalCriterias.add(internalCriteria);");
        method.addBodyLine("}");
        method.addBodyLine("oredCriteria.add(internalCriterias);");
        method.addBodyLine("return this;");
        method.setReturnType(FullyQualifiedJavaType.getCriteriaInstance());
        criteria.addMethod(method);

        // Read by the XML as criteria.oredCriteria, the outer collection that the appended foreach
        // walks.
        method=new Method("getOredCriteria");
        method.setVisibility(JavaVisibility.PUBLIC);
        method.addBodyLine("return oredCriteria;");
        method.setReturnType(oredCriteriaJavaType);
        criteria.addMethod(method);
    }

    /**
     * Appends the ored-criteria condition to the trim element found under
     * where/foreach/if in the Example_Where_Clause and
     * Update_By_Example_Where_Clause fragments.
     */
    @Override
    public boolean sqlMapExampleWhereClauseElementGenerated(XmlElement element, IntrospectedTable introspectedTable) {
        // Walks sql, then where, then foreach, then if, then trim, taking the first matching child
        // at each level. If any level is missing, nothing is appended and no error is raised.
        if(element.getName().equals("sql") && element.getAttributes().stream().anyMatch(a -> "id".equals(a.getName()) && "Example_Where_Clause".equals(a.getValue()))){
            Optional<?> option=element.getElements().stream().filter(a -> a instanceof XmlElement && "where".equals(((XmlElement)a).getName())).findFirst();
            if(option.isPresent()){
                option=((XmlElement)option.get()).getElements().stream().filter(a -> a instanceof XmlElement && "foreach".equals(((XmlElement)a).getName())).findFirst();
                if(option.isPresent()){
                    option=((XmlElement)option.get()).getElements().stream().filter(a -> a instanceof XmlElement && "if".equals(((XmlElement)a).getName())).findFirst();
                    if(option.isPresent()){
                        option=((XmlElement)option.get()).getElements().stream().filter(a -> a instanceof XmlElement && "trim".equals(((XmlElement)a).getName())).findFirst();
                        if(option.isPresent()){
                            var parentElement=(XmlElement)option.get();
                            // The new block goes after the trim's existing children, so the OR
                            // groups follow the plain conditions in the same trim.
                            parentElement.addElement(getNewElement());
                        }
                    }
                }
            }
        }
        // Repeats the same descent for the update-by-example fragment, so both where clauses
        // render the groups identically.
        if(element.getName().equals("sql") && element.getAttributes().stream().anyMatch(a -> "id".equals(a.getName()) && "Update_By_Example_Where_Clause".equals(a.getValue()))){
            Optional<?> option=element.getElements().stream().filter(a -> a instanceof XmlElement && "where".equals(((XmlElement)a).getName())).findFirst();
            if(option.isPresent()){
                option=((XmlElement)option.get()).getElements().stream().filter(a -> a instanceof XmlElement && "foreach".equals(((XmlElement)a).getName())).findFirst();
                if(option.isPresent()){
                    option=((XmlElement)option.get()).getElements().stream().filter(a -> a instanceof XmlElement && "if".equals(((XmlElement)a).getName())).findFirst();
                    if(option.isPresent()){
                        option=((XmlElement)option.get()).getElements().stream().filter(a -> a instanceof XmlElement && "trim".equals(((XmlElement)a).getName())).findFirst();
                        if(option.isPresent()){
                            var parentElement=(XmlElement)option.get();
                            parentElement.addElement(getNewElement());
                        }
                    }
                }
            }
        }
        // The element is always passed on, whether or not anything was appended.
        return super.sqlMapExampleWhereClauseElementGenerated(element, introspectedTable);
    }

    /**
     * The fragment expects a variable named criteria to be in scope where it is inserted. For
     * example, with groups [[A, B], [C]] and A = "a = 1", B = "b = 2", C = "c is null", it renders
     * "and ((a = ?) or (b = ?)) and ((c is null))".
     */
    private XmlElement getNewElement(){
        XmlElement xmlElement=new XmlElement("if");
        xmlElement.addAttribute(new Attribute("test", "criteria.oredValid"));
        // Joins the OR groups to the conditions already written in the same trim.
        // The "and" is emitted only when at least one group renders a condition.
        XmlElement andTrimElement=new XmlElement("trim");
        andTrimElement.addAttribute(new Attribute("prefix", "and"));
        xmlElement.addElement(andTrimElement);
        // The outer loop binds each group as criteria2, and the trailing space in "and " keeps
        // adjacent groups apart.
        XmlElement foreachElement0=new XmlElement("foreach");
        andTrimElement.addElement(foreachElement0);
        foreachElement0.addAttribute(new Attribute("collection", "criteria.oredCriteria"));
        foreachElement0.addAttribute(new Attribute("item", "criteria2"));
        foreachElement0.addAttribute(new Attribute("separator", "and "));
        // Wraps one group in parentheses so its ORs do not mix with the surrounding ANDs.
        XmlElement trimElement=new XmlElement("trim");
        foreachElement0.addElement(trimElement);
        trimElement.addAttribute(new Attribute("prefix", "("));
        trimElement.addAttribute(new Attribute("suffix", ")"));
        // The inner loop binds each member Criteria as criteria3 and separates the members with
        // "or ".
        XmlElement foreachElement=new XmlElement("foreach");
        trimElement.addElement(foreachElement);
        foreachElement.addAttribute(new Attribute("collection", "criteria2"));
        foreachElement.addAttribute(new Attribute("item", "criteria3"));
        foreachElement.addAttribute(new Attribute("separator", "or "));
        XmlElement ifElement=new XmlElement("if");
        foreachElement.addElement(ifElement);
        // Skips member Criteria for which valid is false, so an empty Criteria adds no condition
        // of its own.
        ifElement.addAttribute(new Attribute("test", "criteria3.valid"));
        XmlElement trimElement2=new XmlElement("trim");
        ifElement.addElement(trimElement2);
        trimElement2.addAttribute(new Attribute("prefix", "("));
        // Every condition text below starts with "and", and prefixOverrides strips the first one.
        // For example, "and a = ? and b = ?" becomes "(a = ? and b = ?)".
        trimElement2.addAttribute(new Attribute("prefixOverrides", "and"));
        trimElement2.addAttribute(new Attribute("suffix", ")"));
        XmlElement foreachElement2=new XmlElement("foreach");
        trimElement2.addElement(foreachElement2);
        foreachElement2.addAttribute(new Attribute("collection", "criteria3.criteria"));
        foreachElement2.addAttribute(new Attribute("item", "criterion"));
        // Exactly one branch is chosen per criterion, by its value kind. ${} inserts the condition
        // text literally, while #{} binds values as parameters.
        XmlElement chooseElement=new XmlElement("choose");
        foreachElement2.addElement(chooseElement);
        XmlElement whenElement1=new XmlElement("when");
        whenElement1.addAttribute(new Attribute("test", "criterion.noValue"));
        whenElement1.addElement(new TextElement("and ${criterion.condition}"));
        chooseElement.addElement(whenElement1);
        XmlElement whenElement2=new XmlElement("when");
        whenElement2.addAttribute(new Attribute("test", "criterion.singleValue"));
        whenElement2.addElement(new TextElement("and ${criterion.condition} #{criterion.value}"));
        chooseElement.addElement(whenElement2);
        XmlElement whenElement3=new XmlElement("when");
        whenElement3.addAttribute(new Attribute("test", "criterion.betweenValue"));
        // The second value supplies the upper bound, as in "x between ? and ?".
        whenElement3.addElement(new TextElement("and ${criterion.condition} #{criterion.value} and #{criterion.secondValue}"));
        chooseElement.addElement(whenElement3);
        XmlElement whenElement4=new XmlElement("when");
        whenElement4.addAttribute(new Attribute("test", "criterion.listValue"));
        whenElement4.addElement(new TextElement("and ${criterion.condition}"));
        // Expands a list value into a bracketed parameter list, so the values 1, 2 and 3 render as
        // "(?,?,?)".
        XmlElement foreachElement3=new XmlElement("foreach");
        foreachElement3.addAttribute(new Attribute("close", ")"));
        foreachElement3.addAttribute(new Attribute("collection", "criterion.value"));
        foreachElement3.addAttribute(new Attribute("item", "listItem"));
        foreachElement3.addAttribute(new Attribute("open", "("));
        foreachElement3.addAttribute(new Attribute("separator", ","));
        foreachElement3.addElement(new TextElement("#{listItem}"));
        whenElement4.addElement(foreachElement3);
        chooseElement.addElement(whenElement4);
        return xmlElement;
    }

    /**
     * Accepts any configuration and adds no warnings, so the plugin is always active.
     */
    @Override
    public boolean validate(List<String> warnings) {
        return true;
    };
}
