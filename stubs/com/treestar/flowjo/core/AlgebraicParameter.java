// Stand-in for the host's algebraic derived parameter: its formula evaluated for each event with exp4j.
package com.treestar.flowjo.core;

import com.treestar.lib.xml.SElement;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class AlgebraicParameter {

    private final String fName;
    private final String fFormula;

    public AlgebraicParameter(String name, SElement definition) {
        fName = name;
        fFormula = definition.getString("formula");
    }

    public String getName() {
        return fName;
    }

    double[] evaluate(Sample sample) {
        // Names such as "Event #" are no exp4j variables: the k-th name, longest first, stands as _k.
        List<String> names = sample.getParameterNames();
        names.sort(Comparator.comparingInt(String::length).reversed());
        String formula = fFormula;
        Set<String> variables = new HashSet<>();
        double[][] columns = new double[names.size()][];
        for (int k = 0; k < names.size(); k++) {
            formula = formula.replace(names.get(k), "_" + k);
            variables.add("_" + k);
            columns[k] = sample.getValues(names.get(k));
        }
        Expression expression = new ExpressionBuilder(formula).variables(variables).build();
        double[] values = new double[sample.getNumEvents()];
        for (int i = 0; i < values.length; i++) {
            for (int k = 0; k < columns.length; k++) {
                expression.setVariable("_" + k, columns[k][i]);
            }
            values[i] = expression.evaluate();
        }
        return values;
    }
}
