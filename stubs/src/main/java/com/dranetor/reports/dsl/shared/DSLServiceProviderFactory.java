// Stand-in for the report engine's data-source layer (not served by any registry): gives a report's data sources their session factory, of the class set for the process.
package com.dranetor.reports.dsl.shared;

public class DSLServiceProviderFactory {
	private static Class<? extends DSLSessionFactory> s_sessionFactoryClass = DSLSessionFactory.class;

	private DSLSessionFactory m_sessionFactory;

	public static synchronized void setSessionFactoryClass(Class<? extends DSLSessionFactory> i_class) {
		s_sessionFactoryClass = i_class;
	}

	public synchronized DSLSessionFactory getSessionFactory() {
		if (m_sessionFactory == null) {
			try {
				m_sessionFactory = s_sessionFactoryClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create session factory " + s_sessionFactoryClass, e);
			}
		}
		return m_sessionFactory;
	}
}
