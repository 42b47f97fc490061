package com.github.selvarel.springboot.faster.system.job.application.dto;

/**
 * One execute parameter of a job: the name of the target's property and the value set on it.
 */
public class JobParameterDTO {
  /**
   * Entries with a null or empty name are dropped when the list becomes a map.
   */
  private String name;
  private Object value;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }
}
