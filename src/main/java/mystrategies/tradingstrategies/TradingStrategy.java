package mystrategies.tradingstrategies;

import com.dukascopy.api.IContext;

import io.SFXTools;

/**
 * What a table reads of the strategy that owns it: the platform context and the logging level.
 * p and pErr come from SFXTools.
 */
public class TradingStrategy extends SFXTools {
	public IContext context;
	public int logging;
}
