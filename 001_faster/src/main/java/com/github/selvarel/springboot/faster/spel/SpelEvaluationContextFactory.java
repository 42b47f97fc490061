package com.github.selvarel.springboot.faster.spel;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.lang.Nullable;
import org.springframework.util.function.SingletonSupplier;

/**
 * Spel表达式解析工厂类
 */
public class SpelEvaluationContextFactory {

    @Nullable
    private Supplier<ParameterNameDiscoverer> parameterNameDiscoverer;

    /**
	 * Set the ParameterNameDiscoverer to use for resolving method parameter
	 * names if needed (for example, for content-based expression evaluation).
	 * <p>Default is a {@link DefaultParameterNameDiscoverer}.
	 */
	public void setParameterNameDiscoverer(Supplier<ParameterNameDiscoverer> parameterNameDiscoverer) {
		this.parameterNameDiscoverer = parameterNameDiscoverer;
	}

    /**
	 * Return the {@link ParameterNameDiscoverer} to use for resolving method parameter
	 * names if needed.
	 */
	public ParameterNameDiscoverer getParameterNameDiscoverer() {
		// Falls back to a DefaultParameterNameDiscoverer; SingletonSupplier keeps one instance, so
		// later calls reuse it.
		if (this.parameterNameDiscoverer == null) {
			this.parameterNameDiscoverer = SingletonSupplier.of(new DefaultParameterNameDiscoverer());
		}
		return this.parameterNameDiscoverer.get();
	}

    /**
	 * Create an {@code EvaluationContext} for the given method invocation.
	 */
	public MethodBasedEvaluationContext forOperation(Object rootObject, Method targetMethod, Object[] args) {
        // SpEL can reach args by parameter name (for example #id) or by index (#p0, #a0); names
        // are resolved only when first looked up.
        MethodBasedEvaluationContext evaluationContext = new MethodBasedEvaluationContext(rootObject, targetMethod, args, getParameterNameDiscoverer());
        return evaluationContext;
	}
}
