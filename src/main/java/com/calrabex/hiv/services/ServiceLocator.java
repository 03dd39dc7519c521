/*
 * Lazily created process-wide registry that maps string keys, such as the constants below, to
 * ServiceCreator factories. Callers register a creator under a key, then fetch by key. getService
 * calls the factory on every lookup, so whether callers share one object depends on the creator.
 * Descriptors are kept in a Vector and searched in order with a linear scan.
 */
package com.calrabex.hiv.services;

import java.util.Vector;

public class ServiceLocator {
	
	public static final String HIV_DATA_LAYER = "HIV_DATA_LAYER";
	public static final String DATADRIVER_SERVICE = "DATADRIVER_SERVICE";
	public static final String REMOTE_DATADRIVER_SERVICE = "REMOTE_DATADRIVER_SERVICE";
	public static final String POSITION_SERVICE = "POSITION_SERVICE";
	public static final String SMS_SERVICE = "SMS_SERVICE";
	public static final String LANGUAGE_SERVICE = "LANGUAGE_SERVICE";
	
	public interface ServiceCreator {
		public Object createService();
	}

	private static ServiceLocator sLocator = null;
	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static ServiceLocator instance() {
		if (sLocator == null) {
			sLocator = new ServiceLocator();
		}
		return sLocator;
	}
	
	private ServiceLocator() {
	}
	
	private Vector mServices = new Vector();
	
	class ServiceDescriptor {
		
		private String key;
		private ServiceCreator serviceCreator;

		public ServiceDescriptor(String key, ServiceCreator serviceCreator) {
			this.key = key;
			this.serviceCreator = serviceCreator;
		}
		
		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public ServiceCreator getServiceCreator() {
			return serviceCreator;
		}
		public void setServiceCreator(ServiceCreator serviceCreator) {
			this.serviceCreator = serviceCreator;
		}
	
	}
	
	/**
	 * Registering an existing key swaps in the new creator and keeps its place, so a key never
	 * appears twice.
	 */
	public void register(String key, ServiceCreator service) {
		ServiceDescriptor d = getDescriptor(key);
		if (d == null) {
			d = new ServiceDescriptor(key, service);
			mServices.addElement(d);
		} else {
			d.setServiceCreator(service);
		}
	}
	
	private ServiceDescriptor getDescriptor(String key) {
		int size = mServices.size();
		ServiceDescriptor d = null;
		for (int i=0; i<size; i++) {
			d = (ServiceDescriptor) mServices.elementAt(i);
			// Keys are compared with equals, so two distinct String objects holding the same text
			// match.
			if (d.getKey().equals(key)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * An unregistered key throws ServiceNotFoundException, whose message is the key.
	 */
	public Object getService(String key) throws ServiceNotFoundException {

		ServiceDescriptor d = getDescriptor(key);
		if (d == null) throw new ServiceNotFoundException(key);
		
		return d.getServiceCreator().createService();
		
	}

}
