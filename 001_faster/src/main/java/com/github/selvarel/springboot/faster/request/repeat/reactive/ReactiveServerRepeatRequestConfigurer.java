/*
 * Application hook that fills the reactive repeat context; declaring one enables the filter.
 */
package com.github.selvarel.springboot.faster.request.repeat.reactive;

public interface ReactiveServerRepeatRequestConfigurer {

    void configure(ReactiveServerRepeatContext repeatContext);

}
