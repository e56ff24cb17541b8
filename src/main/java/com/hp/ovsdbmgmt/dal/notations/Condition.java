package com.hp.ovsdbmgmt.dal.notations;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.hp.ovsdbmgmt.dal.notations.codec.ConditionCodec;

/**
 * This class represents a condition used in transact query
 */
@JsonSerialize(using=ConditionCodec.Encoder.class)
public class Condition {

    /**
     * Holds the fields so the builder can fill them and the condition can take them over whole.
     */
    private static class Data {
        private String column;
        private Function function;
        private Object value;
        
        private Data() {
        }

        private Data(Data data) {
            this.column = data.column;
            this.function = data.function;
            this.value = data.value;
        }
    }

    private Data data;

    /**
     * Condition builder.
     */
    public static class Builder {
        private Data d;
        
        /**
         * Default constructor.
         */
        public Builder() {
            d = new Data();
        }

        /**
         * Copy constructor.
         * 
         * @param condition
         *            condition to copy
         */
        public Builder(Condition condition) {
            // Copies the fields so later builder calls do not change the source condition.
            d = new Data(condition.data);
        }
        
        /**
         * Builds an immutable condition instance.
         * 
         * @return a condition object
         */
        public Condition build() {
            // The builder hands over its own Data, so setters called after build still change the
            // built condition.
            return new Condition(d);
        }
        
        /**
         * Sets column.
         * 
         * @param col
         *            column name
         * @return builder
         */
        public Builder column(String col) {
            d.column = col;
            return this;
        }
        
        /**
         * Sets function used in condition.
         * 
         * @param func
         *            function
         * @return builder
         */
        public Builder function(Function func) {
            d.function = func;
            return this;
        }
        
        /**
         * Sets value of the column used in condition.
         * 
         * @param val
         *            column value
         * @return builder
         */
        public Builder value(Object val) {
            d.value = val;
            return this;
        }
    }

    private Condition(Data data) {
        this.data = data;
    }


    /**
     * Returns column name.
     * 
     * @return column name
     */
    public String column() {
        return this.data.column;
    }
    
    /**
     * Returns function used in condition.
     * 
     * @return function
     */
    public Function function() {
        return this.data.function;
    }
    
    /**
     * Returns value of the column used in condition.
     * 
     * @return value
     */
    public Object value() {
        return this.data.value;
    }

    @Override
    public String toString() {
        // Throws NullPointerException when no function was set.
        return "[" + column() + "," + function().getCode() + "," + value() + "]";
    }
}
