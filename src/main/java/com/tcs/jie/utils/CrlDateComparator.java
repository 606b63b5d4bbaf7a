/*
 * Comparator that lets a sort order X509CRL objects by their thisUpdate date; compare casts both
 * arguments, so any other type throws ClassCastException.
 */
package com.tcs.jie.utils;

import java.security.cert.X509CRL;
import java.util.Comparator;

class CrlDateComparator implements Comparator {

	// Orders CRLs by thisUpdate, newest first
	public int compareThisUpdate(X509CRL x509crl, X509CRL x509crl1) {
		return x509crl1.getThisUpdate().compareTo(x509crl.getThisUpdate());
	}

	public int compare(Object obj, Object obj1) {
		return compareThisUpdate((X509CRL) obj, (X509CRL) obj1);
	}
}
