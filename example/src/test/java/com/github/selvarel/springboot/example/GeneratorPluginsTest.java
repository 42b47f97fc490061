/*
 * Runs MyBatis Generator against a live database, then checks both the text it generates and that
 * the generated SQL works. The schema is loaded from schema.sql first, and the generator reads
 * generatorConfig.xml with jdbc.url set to the same URL. Generated files are kept in memory rather
 * than written to disk. The test looks for the select, or and Field members in the Example class,
 * then loads the mapper XML into a bare MyBatis Configuration and runs selectByExample with plain
 * maps shaped like an Example, expecting exactly rows 1 and 5 with their id and name.
 */
package com.github.selvarel.springboot.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.Test;
import org.mybatis.generator.api.GeneratedJavaFile;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.config.xml.ConfigurationParser;
import org.mybatis.generator.internal.DefaultShellCallback;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The generator, run from the example's generatorConfig.xml, gives the Example class the column
 * choice and or-groups of the two plugins, and the mapper XML the SQL for them (run here on MariaDB).
 */
class GeneratorPluginsTest {

    @Test
    void generatedMapperSelectsChosenColumnsWithOredGroups() throws Exception {
        // The URL can be overridden with -Dspring.datasource.url; the user and password stay
        // fixed.
        String url = System.getProperty("spring.datasource.url", "jdbc:mariadb://127.0.0.1:3306/faster");
        DataSource dataSource = new DriverManagerDataSource(url, "faster", "faster");
        new ResourceDatabasePopulator(new ClassPathResource("schema.sql")).execute(dataSource);
        Properties properties = new Properties();
        properties.setProperty("jdbc.url", url);
        MyBatisGenerator generator = new MyBatisGenerator(new ConfigurationParser(properties, new ArrayList<>())
                .parseConfiguration(new File("generatorConfig.xml")), new DefaultShellCallback(true), new ArrayList<>());
        // Null callback, context ids and table names, with false for writing files: every context
        // runs, and the results are read back below from getGeneratedJavaFiles and
        // getGeneratedXmlFiles.
        generator.generate(null, null, null, false);

        // orElseThrow fails the test with NoSuchElementException when no file of that name was
        // generated.
        String example = generator.getGeneratedJavaFiles().stream().filter(f -> f.getFileName().equals("ExampleOrderExample.java"))
                .map(GeneratedJavaFile::getFormattedContent).findFirst().orElseThrow();
        assertTrue(example.contains("public ExampleOrderExample select(Field ... fields)"));
        assertTrue(example.contains("public final Criteria or(Consumer<Criteria> ... criterias)"));
        assertTrue(example.contains("public enum Field {"));

        // the generated statement, fed what the Example would hold: columns id, name; status = paid and (id = 1 or id = 5)
        String xml = generator.getGeneratedXmlFiles().get(0).getFormattedContent().replace("generated.model.ExampleOrderExample", "map")
                .replace("generated.model.ExampleOrder", "map");
        // The replacements above turn the model class names into MyBatis's "map" alias, so the
        // statement takes and returns plain maps without the generated classes being compiled.
        Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(), dataSource));
        // Parsing registers the statements under the namespace written in the XML, which is the
        // prefix of the statement id used below.
        new XMLMapperBuilder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), configuration, "mapper", configuration.getSqlFragments()).parse();
        // The mapper's expressions read these keys as they would read a Criteria object's
        // properties; oredCriteria here holds one list of two groups, one for id = 1 and one for
        // id = 5.
        Map<String, Object> criteria = Map.of("valid", true, "criteria", List.of(criterion("status =", "paid")), "oredValid", true,
                "oredCriteria", List.of(List.of(group(criterion("id =", 1)), group(criterion("id =", 5)))));
        // selectColumns with columnNames id and name limits the select list to those columns, and
        // the single criteria entry asks for status = 'paid' and (id = 1 or id = 5), ordered by
        // id.
        Map<String, Object> parameter = Map.of("distinct", false, "selectColumns", true, "columnNames", List.of("id", "name"),
                "oredCriteria", List.of(criteria), "orderByClause", "id");
        try (SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession()) {
            List<Map<String, Object>> rows = session.selectList("generated.mapper.ExampleOrderMapper.selectByExample", parameter);
            // The id values are expected as Long, and List.equals depends on order, so the
            // ordering by id is part of what is checked.
            assertEquals(List.of(Map.of("id", 1L, "name", "pen"), Map.of("id", 5L, "name", "lamp")), rows);
        }
    }

    private static Map<String, Object> criterion(String condition, Object value) {
        // The flags mark a single-value criterion, so the XML writes the condition followed by one
        // bound value.
        return Map.of("condition", condition, "value", value, "noValue", false, "singleValue", true, "betweenValue", false, "listValue", false);
    }

    private static Map<String, Object> group(Map<String, Object> criterion) {
        // A valid group holding one criterion; the or-groups list above holds two of these.
        return Map.of("valid", true, "criteria", List.of(criterion));
    }
}
