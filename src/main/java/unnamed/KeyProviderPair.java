/*
 * Pairs a key object with a provider; the constructor sets both and the getters return them.
 */
package unnamed;

import java.security.Provider;

class KeyProviderPair
{
	Object key;
    Provider provider;

	KeyProviderPair(Object key, Provider provider)
	{
		this.key = key;
        this.provider = provider;
	}

	Object getKey()
	{
		return key;
	}

    Provider getProvider()
	{
		return provider;
	}
}
