package com.tcs.jie.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.ConfigException;
import unnamed.LogUtil;
import unnamed.ProviderInfo;

/**
 * This class loads and validates the config.xml file. If the file loads 
 * successfully, it proceeds to store all the Provider information.	
 */
public class ConfigValidator {
    /**
     * Filled in document order, and searched in that order by getProvider.
     */
    private List providers = new ArrayList();
    private static Logger logger=Logger.getLogger(ConfigValidator.class);
    

	/**
	 * Node names allowed directly under the root element. "#text" admits the whitespace between
	 * elements.
	 */
	private static List providerTags=new ArrayList();
	/**
	 * Node names allowed inside a provider element. Duplicates and missing fields are not
	 * rejected.
	 */
	private static List providerFields=new ArrayList();
	
	static { // sets the valid tags for a Provider configuration.
		providerTags.add("provider");
		providerTags.add("#text");
		providerFields.add("provider-className");
		providerFields.add("provider-code");
		providerFields.add("provider-name");
		providerFields.add("sign-className");
		providerFields.add("verify-className");
		providerFields.add("#text");
	}
	
	/**
	 * Constructor : performs the above stated operations of loading and validating 
	 * the config.xml file and the Provider information.
	 * @error 1501 Error Parsing Configuration File.
	 * @error 1502 Error locating Jie Configuration file.
	 * @error 1503 No Provider in config file
	 * @error 1504 Invalid configuration.
	 * @error 1505 Invalid configurations elements.
	 * @throws ConfigException
	 */
	public ConfigValidator() throws ConfigException
	{
		LogUtil.log(logger,"Object Created... ValidateConfig",Level.DEBUG);
		// 0 means the document passed validateConfigFile. Any other value is an error code for
		// ErrorCatalog.
		long encheck = 0;
		ProviderInfo provider;
		
		Document configDoc = loadConfigDocument();//loading config.xml file
		
		encheck = validateConfigFile(configDoc);  
		
		if(encheck == 0)  // if the file is valid, proceed
		{
			Element configNode;
			Node child;
			NodeList childNodes;
			String childName;
			configNode = configDoc.getDocumentElement();
			childNodes = configNode.getChildNodes();
			
			// validateConfigFile has already rejected unknown root children, so this branch
			// repeats that rule while building the list. A comment node under the root is named
			// "#comment" and is rejected as 1505.
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				child = childNodes.item(i);
				childName = child.getNodeName();			
				if(childName.equals("provider")) 
				{ 
					provider = parseProvider(child);// get each provider information		
					providers.add(provider); //storing it	
				}
			  	else if(!childName.equals("#text")) //If anything else found, invalid file
			  		{
					    	encheck = 1505;
					    	LogUtil.log(logger,ErrorCatalog.getMessage(encheck),Level.ERROR);
					    	throw new ConfigException(ErrorCatalog.getMessage(encheck));
				    	}
			}
		}
		else // If unable to load file or another error
		{		
			LogUtil.log(logger,ErrorCatalog.getMessage(encheck),Level.ERROR);
			throw new ConfigException(ErrorCatalog.getMessage(encheck));
		}
	}

	/**
	 * loads config.xml file and returns the DOM Document.
	 * @return Document object parsed from config.xml file
	 * @see Document
	 * @error 1501 : Error Parsing Configuration File.
	 * @error 1502 : Error locating Jie Configuration file.
	 */
	private Document loadConfigDocument() throws ConfigException
	{
		LogUtil.log(logger,"In ValidateConfig.parseFile()",Level.DEBUG);
		Document configDoc = null;  //config file loaded as a document
    
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();        
		// Ignoring whitespace takes effect only for a validating parser with a DTD, so whitespace
		// text nodes still appear and must be allowed as "#text".
		factory.setIgnoringElementContentWhitespace(true);
		// If the parser rejects one feature, the block ends and later features are not set. The
		// load still goes ahead with the remaining defaults.
		try
		{
			// external entities and external DTDs are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch(ParserConfigurationException pce)
		{
			LogUtil.log(logger,pce.toString(),Level.DEBUG);
		}
		DocumentBuilder builder = null;

		try
		{
			builder = factory.newDocumentBuilder();
		}
		catch(ParserConfigurationException pce)
		{
			long errorCode = 1501;
			ConfigException ce = new ConfigException(ErrorCatalog.getMessage(errorCode));
			LogUtil.log(logger,ErrorCatalog.getMessage(errorCode),Level.ERROR);
			LogUtil.log(logger,pce.toString(),Level.ERROR);
			throw  ce;
		}
		catch(Exception e)
		{
			long errorCode = 1501;
			ConfigException ce = new ConfigException(ErrorCatalog.getMessage(errorCode));
			LogUtil.log(logger,ErrorCatalog.getMessage(errorCode),Level.ERROR);
			LogUtil.log(logger,e.toString(),Level.ERROR);
			throw  ce;
		}
		InputStream is=null;
		Class c=null;
		c=this.getClass();
		if(c==null)
		{
			String errorMessage = ErrorCatalog.getMessage(1502);
			LogUtil.log(logger,errorMessage,Level.ERROR);
			throw new ConfigException(errorMessage);
		}
		// The bootstrap loader is reported as null, which is treated like a missing file.
		ClassLoader classLoader = c.getClassLoader();
		if(classLoader==null)
		{
			String errorMessage = ErrorCatalog.getMessage(1502);
			LogUtil.log(logger,errorMessage,Level.ERROR);
			throw new ConfigException(errorMessage);
		}
		is = classLoader.getResourceAsStream("config.xml");
		if(is==null)
		{
			String errorMessage = ErrorCatalog.getMessage(1502);
			LogUtil.log(logger,errorMessage,Level.ERROR);
			throw new ConfigException(errorMessage);
		}
		
		try
		{				
			// Parse failures all become 1501. The underlying detail is logged only at DEBUG.
			configDoc = builder.parse(is);
		}
		catch(SAXException sae)
		{
			long errorCode = 1501;
			ConfigException ce = new ConfigException(ErrorCatalog.getMessage(errorCode));
			LogUtil.log(logger,ErrorCatalog.getMessage(errorCode),Level.ERROR);
			LogUtil.log(logger,sae.toString(),Level.DEBUG);
			throw  ce;
		}
		catch(IOException ie)
		{
			long errorCode = 1501;
			ConfigException ce = new ConfigException(ErrorCatalog.getMessage(errorCode));
			LogUtil.log(logger,ErrorCatalog.getMessage(errorCode),Level.ERROR);
			LogUtil.log(logger,ie.toString(),Level.DEBUG);
			throw  ce;
		}
		catch(Exception e)
		{
			long errorCode = 1501;
			ConfigException ce = new ConfigException(ErrorCatalog.getMessage(errorCode));
			LogUtil.log(logger,ErrorCatalog.getMessage(errorCode),Level.ERROR);
			LogUtil.log(logger,e.toString(),Level.DEBUG);
			throw  ce;
		}
		finally
		{
			// Closes the stream whether or not parsing succeeded. A failure to close is ignored.
			try
			{
				is.close();
			}
			catch(IOException ie)
			{
			}
		}
		return configDoc;
	}
	
	
	/**
	 * checks if config.xml contents are valid.
	 * @param configDoc : config.xml file loaded as document
	 * @return long : 0 if validation successful
	 * @error 1502 : Error locating Jie Configuration file.
	 * @error 1503 : No Provider in config file
	 * @error 1504 : Invalid configuration.
	 * @error 1505 : Invalid configurations elements.
	 * @see Document
	 */
	private long validateConfigFile(Document configDoc) // check if valid provider exists
	{
		// Checks run in a fixed order and the first failure wins: 1502 no document, 1503 no
		// provider, 1504 unknown field in a provider, 1505 unknown node under the root.
		LogUtil.log(logger,"In ValidateConfig.validateConfigFile()",Level.DEBUG);
		
		if(configDoc == null) 
		{
			return 1502;
		}

		Element configNode = configDoc.getDocumentElement();
		Node child = null;
		// Finds provider elements at any depth, not only direct children of the root.
		NodeList childNodes = configNode.getElementsByTagName("provider");
		if(childNodes.getLength()<1) 
		{
			return 1503;
		}
		else 
		{
			Node grandChild = null;

		for (int i = 0; i < childNodes.getLength(); i++)
	    {
			child = childNodes.item(i);
			if(child != null)
			{
		    	NodeList subChild = child.getChildNodes();
	      
	      for(int j=0;j<subChild.getLength();j++)
	      {
	        grandChild = subChild.item(j);
	        // A provider nested inside a provider fails here, because "provider" is not a field
	        // name.
	        if(!(providerFields.contains(grandChild.getNodeName())))
	        {
	          return 1504;
	        }
	      }
			}
			}
			}
			NodeList children=null;
			children=configNode.getChildNodes();

			for(int i=0;i<children.getLength();i++)
			{
				child=children.item(i);
				if(!(providerTags.contains(child.getNodeName()))) //If any other node found
				{
					return 1505;
				}
			}
			return 0;
	}
	
	/**
	 * traverses through the config.xml and returns the Provider information.
	 * @return ProviderInfo object at node
	 * @see ProviderInfo object 
	 * @see Node
	 * @error 1505 : Invalid configurations elements.
	 */
	private ProviderInfo parseProvider(Node provider) throws ConfigException
	{
		LogUtil.log(logger,"In ValidateConfig.getProvider()",Level.DEBUG);

	    Node child;
	    NodeList subChildren;
	    String childName;
	    
	    ProviderInfo userProvider = new ProviderInfo();
	    
	    subChildren=provider.getChildNodes();
	    for (int i=0;i<subChildren.getLength();i++)
	    {
	    	child=subChildren.item(i);
	    	childName = child.getNodeName();
	        	
	        // Values are trimmed. A repeated field keeps its last occurrence. An absent field is
	        // left unset.
	        if(childName.equals("provider-name"))
	        	userProvider.setProviderName(child.getTextContent().trim());
	        else if(childName.equals("provider-code"))
	        	userProvider.setProviderCode(child.getTextContent().trim());
	        else if(childName.equals("provider-className"))
	        	userProvider.setProviderClassName(child.getTextContent().trim());
	        else if(childName.equals("sign-className"))
	        	userProvider.setSignClassName(child.getTextContent().trim());
	        else if(childName.equals("verify-className"))
	        	userProvider.setVerifyClassName(child.getTextContent().trim());
	        else if(!childName.equals("#text"))
	        {
	        	long errorCode = 1505;
	        	ConfigException ce= new ConfigException(ErrorCatalog.getMessage(errorCode));
	        	LogUtil.log(logger,ErrorCatalog.getMessage(errorCode),Level.ERROR);
	            throw ce;
	        }
	    }
	    
	    return userProvider;
	}
	
	/**
	 * 
	 * @param providerCode
	 * @return if code matches returns ProviderInfo object 
	 * @see ProviderInfo 
	 */
	public ProviderInfo getProvider(String providerCode)
	{
	    // Returns the first provider in document order with this code, or null. Providers without
	    // a code are skipped, and a null providerCode never matches.
	    LogUtil.log(logger,"In ValidateConfig.getProviderDetails()",Level.DEBUG);

		ProviderInfo pi=null;
		Iterator i=providers.iterator();
		while(i.hasNext())
		{
			pi=(ProviderInfo) i.next();
			if(pi.getProviderCode() != null && pi.getProviderCode().equals(providerCode))
			{
				return pi;
			}
		}
		return null;
	}

}
