package com.hp.ovsdbmgmt.dal.operations;

/**
 * OVSDB operation.
 * This class is a parent class for all the operations supported by the OVSDB protocol
 */
public abstract class Operation {

	/**
	 * T is the concrete builder type. opType still returns Builder<T>, though, so calling it ends
	 * the fluent chain of subclass setters.
	 */
	protected static class Builder<T extends Builder<?>> {

		private Data data;

		protected Builder() {
			data = new Data();
		}

		protected Builder<T> opType(OperationType opType) {
			data.opType = opType;
			return this;
		}
	}

	private static class Data {

		private OperationType opType;

		public Data() {

		}
	}

	private Data data;

	/**
	 * The base class and the subclass each keep a separate Data object from the same builder, and
	 * only the op type is held here.
	 */
	public Operation(Builder<?> builder) {
		this.data = builder.data;
	}

	public OperationType opType() {
		return data.opType;
	}
}
