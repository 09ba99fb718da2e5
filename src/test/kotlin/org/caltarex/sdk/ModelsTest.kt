/*
 * Tests the from parsers of the REST models and JSON-RPC views against hand-written JSON, checking
 * nested objects, optional fields, number kinds, and the lenient fallbacks of TxView and Page. The
 * tx and block strings hold the fields shared by every transaction and every block, and they are
 * spliced into each object.
 */
package org.caltarex.sdk

import java.math.BigDecimal
import java.math.BigInteger
import org.caltarex.sdk.client.*
import org.caltarex.sdk.rpc.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ModelsTest {
    private fun p(s: String) = JsonUtil.parse(s)
    private val tx = "hash:\"h\",timestamp:1,fee:0.5,senderAddress:\"a\",senderSignature:\"s\",senderPublicKey:\"k\""
    private val block = "timestamp:1,height:2,previousHash:\"ph\",hash:\"bh\",signature:\"sg\",publicKey:\"pk\""

    @Test
    fun `parses the REST models`() {
        // The constructor takes the six BaseBlock fields first, then the block's own: merkleHash,
        // transactionsCount and epochIndex.
        assertEquals(MainBlock(1, 2, "ph", "bh", "sg", "pk", "m", 3, 4),
            MainBlock.from(p("{$block,merkleHash:\"m\",transactionsCount:3,epochIndex:4}")))
        val g: BaseBlock = GenesisBlock.from(p("{$block,epochIndex:7,validatorsCount:3}"))
        assertEquals(GenesisBlock(1, 2, "ph", "bh", "sg", "pk", 7, 3), g)
        // Decimal fields such as circulatingSupply keep their written value, 50.5.
        val info = ExplorerInfo.from(p("{nodesCount:1,blocksCount:2,transactionsCount:3,blockProductionTime:4," +
            "transactionsPerSecond:0.25,currentEpochNumber:5,currentEpochDate:6,validatorsCount:7,maxSupply:100,circulatingSupply:50.5}"))
        assertEquals(BigDecimal("50.5"), info.circulatingSupply)
        assertEquals(NodeInfo("n", "host", 80, faucet = true), NodeInfo.from(p("{nodeKey:\"n\",host:\"host\",port:80,faucet:true}")))
        assertEquals(NodeVersion("1.2", "3"), NodeVersion.from(p("{version:\"1.2\",protocolVersion:\"3\"}")))
        assertEquals(listOf("x"), Page.from(p("{total:1,list:[\"x\"],page:1,pageSize:10,totalPages:1}")) { JsonUtil.str(it) }.list)
        // The fourth field is absent from the JSON, so it is null.
        val result = ReceiptResult("a", "b", BigDecimal("1.5"), null, "e")
        assertEquals(result, ReceiptResult.from(p("{from:\"a\",to:\"b\",amount:1.5,error:\"e\"}")))
        assertEquals(Receipt("t", listOf(result)), Receipt.from(p("{transactionHash:\"t\",results:[{from:\"a\",to:\"b\",amount:1.5,error:\"e\"}]}")))
        assertEquals(Token("t", "T", "Tok", 2, BigInteger("1000"), BigInteger("10"), "i"),
            Token.from(p("{tokenId:\"t\",symbol:\"T\",name:\"Tok\",decimals:2,cap:1000,totalSupply:10,issuer:\"i\"}")))
        assertEquals(TokenBalance("t", "h", BigInteger.TEN), TokenBalance.from(p("{tokenId:\"t\",holder:\"h\",balance:10}")))
        // Each transaction kind is read from the shared fields plus its own, and all of them
        // expose the same hash through BaseTx.
        val txs: List<BaseTx> = listOf(
            RewardTx.from(p("{$tx,reward:2,recipientAddress:\"r\"}")),
            RegisterValidatorTx.from(p("{$tx,nodeKey:\"n\",amount:3}")),
            ExitValidatorTx.from(p("{$tx,validatorKey:\"n\",blockHash:\"b\"}")),
            TokenTx.from(p("{$tx,op:1,tokenId:\"t\",symbol:\"T\",name:\"Tok\",decimals:2,amount:5}")),
        )
        assertEquals(List(4) { "h" }, txs.map { it.hash })
        assertEquals("n", (txs[2] as ExitValidatorTx).validatorKey)
        // op 1, in its submitted-code form, maps to MINT.
        assertEquals(TokenOp.MINT, (txs[3] as TokenTx).op)
    }

    @Test
    fun `parses the JSON-RPC views`() {
        val spec = ChainSpecView.from(p("{networkId:\"n\",digest:\"d\",epochHeight:1,timeSlotDurationMs:2,timeSlotIntervalMs:3," +
            "slotPeriodMs:4,validatorsCount:5,rotatingProducerSeats:6,blockCapacity:7,rewardBlock:8,rewardHalvingPeriod:9," +
            "rewardTailFloor:10,treasuryFeeShareBps:11,minimumFee:0.01,validatorRegistrationFee:13,validatorDeposit:14," +
            "tokenCreateFee:15,tokenActivationHeight:16,maxSupply:17,treasuryAddress:\"t\",amountScale:8}"))
        // Comparing with 9L and 11 checks the kinds as well: rewardHalvingPeriod reads as a Long
        // and treasuryFeeShareBps as an Int.
        assertEquals(listOf(9L, 11, BigDecimal("0.01"), "t"),
            listOf(spec.rewardHalvingPeriod, spec.treasuryFeeShareBps, spec.minimumFee, spec.treasuryAddress))
        val epoch = EpochView.from(p("{index:1,genesisHeight:2,genesisHash:\"g\",startTimestamp:3,epochHeight:4,nextGenesisHeight:5," +
            "slotPeriodMs:6,currentSlot:7,activeAnchorCount:8,validators:[\"v1\",\"v2\"]}"))
        assertEquals(listOf("v1", "v2"), epoch.validators)
        // currentSlotOwner is absent from the JSON, so it is null.
        assertNull(epoch.currentSlotOwner)
        assertEquals(FeeEstimate("transfer", BigDecimal("0.1"), "flat", false),
            FeeEstimate.from(p("{kind:\"transfer\",fee:0.1,rule:\"flat\",feeMarket:false}")))
        val info = NodeInfoView.from(p("{chainId:\"c\",chainSpecDigest:\"d\",version:\"v\",apiVersion:\"a\",wireProtocolVersion:\"w\",nodeKey:\"k\"," +
            "tip:{height:9,hash:\"th\",timestamp:8},epoch:1,syncStatus:\"ok\",synchronized:true,chainCorrupt:false,peers:3,finality:\"f\"}"))
        // The nested tip object is flattened into three fields of the view.
        assertEquals(listOf(9L, "th", 8L), listOf(info.tipHeight, info.tipHash, info.tipTimestamp))
        assertEquals(ReceiptView(true, emptyList()), ReceiptView.from(p("{successful:true,results:[]}")))
        assertEquals(RpcMethodSpec("send", listOf("tx"), "d"), RpcMethodSpec.from(p("{name:\"send\",params:[\"tx\"],description:\"d\"}")))
        // RpcPage takes a reader for each entry, here reading the 2 as a Long.
        assertEquals(RpcPage(1, 1, 5, 1, listOf(2L)), RpcPage.from(p("{total:1,page:1,pageSize:5,totalPages:1,list:[2]}")) { JsonUtil.long(it) })
        assertEquals(SendResult("h", "PENDING"), SendResult.from(p("{hash:\"h\",status:\"FINAL\"}")))
        val stats = StatsView.from(p("{nodesCount:1,blocksCount:2,transactionsCount:3,pendingTransactions:4,blockProductionTimeMs:5," +
            "transactionsPerSecond:1.5,epoch:6,epochStart:7,validatorsCount:8,maxSupply:9,circulatingSupply:10}"))
        assertEquals(BigDecimal("1.5"), stats.transactionsPerSecond)
        val view = TxView.from(p("{hash:\"h\",type:\"transfer\",status:\"FINAL\",amount:2.5,blockHeight:3,receipt:{successful:true,results:[]}}"))
        // status FINAL makes isFinal true, and the receipt object parses into a ReceiptView.
        assertTrue(view.isFinal)
        assertEquals(BigDecimal("2.5"), view.amount)
        assertTrue(view.receipt!!.successful)
    }

    @Test
    fun `TxView reads amount by type, op by wire name, and status and timedOut leniently`() {
        // With type token, the amount is read as an exact integer into tokenAmount and amount
        // stays null. op is matched by its wire name burn, the missing status becomes UNKNOWN, and
        // timedOut reads as true.
        val token = TxView.from(p("{hash:\"h\",type:\"token\",op:\"burn\",amount:12,timedOut:true}"))
        assertEquals(listOf(null, BigInteger("12"), TokenOp.BURN, TxStatus.UNKNOWN, true),
            listOf(token.amount, token.tokenAmount, token.op, token.status, token.timedOut))
        // With no type, the amount is a decimal. The unknown op name gives null, the absent
        // timedOut gives false, and the array receipt gives null.
        val money = TxView.from(p("{hash:\"h\",amount:1.25,op:\"nope\",status:\"PENDING\",receipt:[]}"))
        assertEquals(listOf(BigDecimal("1.25"), null, null, TxStatus.PENDING, false, null),
            listOf(money.amount, money.tokenAmount, money.op, money.status, money.timedOut, money.receipt))
        assertFalse(money.isFinal)
        // op 9 is no TokenOp code, so TokenOp.fromCode throws while the transaction is read.
        assertThrows(CaltarexException::class.java) { TokenTx.from(p("{$tx,op:9,tokenId:\"t\",symbol:\"T\",name:\"N\",decimals:0}")) }
    }

    @Test
    fun `Page falls back on missing counts and on a non-object`() {
        // With only a list, the two counts taken from it become 2 and the rest become 0; a
        // non-object gives an empty page of zeros.
        assertEquals(Page(2, listOf(1L, 2L), 0, 2, 0), Page.from(p("{list:[1,2]}")) { JsonUtil.long(it) })
        assertEquals(Page(0, emptyList<Long>(), 0, 0, 0), Page.from(p("[1]")) { JsonUtil.long(it) })
    }
}
