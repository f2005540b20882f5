package com.mobile.psi.psipedidos3.bancoDeDados;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

/**
 * Request data access built on top of SQLiteOpenHelper. Every cursor opened here is closed in a
 * finally block, so an exception while reading rows does not leave it open.
 */
public class DbHelper extends SQLiteOpenHelper{

    private BancoDeFuncoes bf = new BancoDeFuncoes();


    //******************************************************************************************************************
    public void atualizaCadastroRequisicao(String controle, String cdCadastro){

        //atualiza o cadastro e o colaborador da requisição
        BancoDeFuncoes bf = new BancoDeFuncoes();

        String [] cadastro = {
            cdCadastro,
            colaboradorPedido(cdCadastro)
        };

        updatePSi(
            "requisicao_mestre",
            new String[] {
                "rqm_cd_cadastro",
                "rqm_cd_colaborador"
            },
            cadastro,
            new String[] {
                "rqm_controle= "+DatabaseUtils.sqlEscapeString(controle)+" "
            }
        );

        //verifica se o desconto está acima do permitido e atualiza o parâmetro do pedido
        String [] tabelaMestre = {
            "requisicao_mestre"
        };
        String [] campoActionMestre = {
            "rqm_controle",
            "rqm_cd_condicao"
        };
        String [] pedidoCtr = {
            controle
        };
        String [] ordenaMestre = {
            "rqm_controle"
        };
        Cursor testeMestre = this.selectCMPPSi(
            tabelaMestre,
            campoActionMestre,
                "rqm_controle=?",
            pedidoCtr,
            ordenaMestre
        );
        boolean ok;
        Cursor descAtual;
        String pedido;
        String condicao;
        try {
            while (testeMestre.moveToNext()) {
                ok = false;
                pedido = testeMestre.getString(testeMestre.getColumnIndex("rqm_controle"));
                condicao = testeMestre.getString(testeMestre.getColumnIndex("rqm_cd_condicao"));
                // The discount parameter is first reset to false for this request, and it is set
                // to true only when an item goes over the limit. Without the reset, a flag left
                // over from an earlier check would stay in place.
                parametroDescontoCorreto(pedido, false);

                //busca os produtos do pedido
                String[] tabela = {
                    "requisicao_produto"
                };
                String[] campoAction = {
                    "rqp_controle",
                    "rqp_cd_produto",
                    "rqp_desconto",
                    "rqp_valor",
                    "rqp_quantidade"
                };
                String[] pedidoControle = {
                    pedido
                };
                descAtual = this.selectCMPPSi(
                        tabela,
                        campoAction,
                        "rqp_controle=?",
                        pedidoControle,
                        null
                );
                try {
                    while (descAtual.moveToNext()) {
                        //se o desconto atual for maior que o permitido atualiza a tabela parametro_pedido
                        if(!ok) {
                            // Net value is rqp_valor minus rqp_desconto, e.g. 100 minus 15 gives
                            // 85, and it is compared against the first entry returned by
                            // descontoMaximoExternoV3.
                            String liqAtual = bf.subtracaoPSi(descAtual.getString(descAtual.getColumnIndex("rqp_valor")), descAtual.getString(descAtual.getColumnIndex("rqp_desconto")));//valorLiquido

                            String[] descontoPermitido = descontoMaximoExternoV3(descAtual.getString(descAtual.getColumnIndex("rqp_controle")),
                                    descAtual.getString(descAtual.getColumnIndex("rqp_cd_produto")),
                                    condicao,
                                    descAtual.getString(descAtual.getColumnIndex("rqp_quantidade")),
                                    precoProduto(cdCadastro, descAtual.getString(descAtual.getColumnIndex("rqp_cd_produto")))
                            );
                            String descontoLimite = descontoPermitido[0];
                            // valorMaiorPSi(limite, liquido) is true when the limit is above the
                            // current net value, which is the case flagged here.
                            if(bf.valorMaiorPSi(descontoLimite, liqAtual)){
                                parametroDescontoCorreto(pedido, true);
                                ok = true;
                            }
                        }
                    }
                }finally {
                    descAtual.close();
                }
            }
        }finally {
            testeMestre.close();
        }
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public void atualizaTipoRequisicao(String controle, String ctrTipo){
        updatePSi(
            "requisicao_mestre",
            new String[]{
                "rqm_tipo"
            },
            new String[]{
                ctrTipo
            },
            new String[]{
                "rqm_controle= "+DatabaseUtils.sqlEscapeString(controle)+" "
            }
        );
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public boolean meioControleHabilitado(){

        boolean retornoB = true;

        String[] tabela = {
                "usu_diverso"
        };
        String[] action = {
                "Usd_chr_01"
        };
        String[] controle = {
                "610590",
                "",
                "1"
        };

        Cursor podeMeioCtr = selectCMPPSi(
                tabela,
                action,
                "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=?",
                controle,
                null
        );
        try {
            if(podeMeioCtr.getCount() > 0){
                podeMeioCtr.moveToFirst();
                if (podeMeioCtr.getString(podeMeioCtr.getColumnIndex("Usd_chr_01")).trim().toUpperCase().substring(0, 1).equals("S")) {
                    retornoB = false;
                }
            }
        }finally {
            podeMeioCtr.close();
        }

        return retornoB;
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public boolean verificaValorProduto(String ctrPedido){

        BancoDeFuncoes bf = new BancoDeFuncoes();
        boolean temValoresIncorretos = false;
        //verifica se algum produto do pedido está sem valor
        String [] tabelaProduto = {
            "requisicao_produto"
        };
        String [] campoProduto = {
            "rqp_valor"
        };
        String [] ctrTabelaPedido = {
            ctrPedido
        };
        Cursor conferePedido = this.selectCMPPSi(
            tabelaProduto,
            campoProduto,
                "rqp_controle=? ",
            ctrTabelaPedido,
            null
        );
        try {
            if(conferePedido.getCount() > 0){
                while (conferePedido.moveToNext()){
                    String valor = conferePedido.getString(conferePedido.getColumnIndex("rqp_valor"));
                    if(bf.valorIgualPSi(valor, "0")){
                        temValoresIncorretos = true;
                    }
                }
            }
        }finally {
            conferePedido.close();
        }

        return temValoresIncorretos;
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public String retornaTotalPedido(String ctrPedido){

        String retorno = "";

        String [] tabelaProduto = {
                "requisicao_produto"
        };
        String [] xValor = {
                "rqp_valor"
        };
        String [] xControle = {
                ctrPedido
        };

        Cursor tVenda = this.selectCMPPSi(tabelaProduto, xValor, "rqp_controle=? ",  xControle, null);
        try {
            if(tVenda.getCount() > 0){
                while (tVenda.moveToNext()){
                    retorno = bf.somaPSi(retorno, tVenda.getString(tVenda.getColumnIndex("rqp_valor")));
                }
            }
        }finally {
            tVenda.close();
        }
        return retorno;
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public String retornaTipoPedido(String ctrPedido){

        // "0" is returned when the request row does not exist.
        String retorno = "0";//padrão

        String [] tabelaPedido = {
                "requisicao_mestre"
        };
        String [] xTipo = {
                "rqm_tipo"
        };
        String [] xControle = {
                ctrPedido
        };

        Cursor retornoTipo = this.selectCMPPSi(
                tabelaPedido,
                xTipo,
                "rqm_controle=? ",
                xControle,
                null
        );
        try {
            if(retornoTipo.getCount() > 0){
                retornoTipo.moveToFirst();
                retorno = retornoTipo.getString(retornoTipo.getColumnIndex("rqm_tipo"));
            }
        }finally {
            retornoTipo.close();
        }

        return retorno;
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public String retornaQuantidade_CombinacaoPromocao(String controlePedido, String controleProduto){

        String quantidadeAtual = "0";

        String [] tabela = {
                "requisicao_produto"
        };
        String [] action1 = {
                "SUM(rqp_quantidade) AS rqp_quantidade"
        };
        String [] dados = {
                controlePedido,
                controleProduto
        };
        Cursor requisicaoProduto = this.selectAvancadoPSi(
            tabela,
            action1,
                "rqp_controle=? AND rqp_cd_produto=? ",
            dados,
            "rqp_cd_produto",
            "",
            null
        );
        try{
            if (requisicaoProduto.getCount() > 0) {
                requisicaoProduto.moveToFirst();
                quantidadeAtual = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_quantidade"));
            }
        }finally {
            requisicaoProduto.close();
        }

        return quantidadeAtual;
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public String retornaQuantidade_CombinacaoPromocaoSemCombinacao(String controlePedido, String controleProduto, String sqCombinacao){

        String quantidadeAtual = "0";

        String [] tabela = {
                "requisicao_produto"
        };
        String [] action1 = {
                "SUM(rqp_quantidade) AS rqp_quantidade"
        };
        String [] dados = {
                controlePedido,
                controleProduto,
                sqCombinacao
        };
        Cursor requisicaoProduto = this.selectAvancadoPSi(
                tabela,
                action1,
                "rqp_controle=? AND rqp_cd_produto=? AND rqp_sq_combinacao<>? ",
                dados,
                "rqp_cd_produto",
                "",
                null
        );
        try{
            if (requisicaoProduto.getCount() > 0) {
                requisicaoProduto.moveToFirst();
                quantidadeAtual = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_quantidade"));
            }
        }finally {
            requisicaoProduto.close();
        }

        return quantidadeAtual;
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public String grava_CombinacaoPromocao(String controlePedido, String controleProduto, String listaPromocao, String precoUnitario ){

        String retornoPreco = "0";
        // The quantity is summed over every row of this product in the order, so the combinations
        // together count toward the promotion threshold.
        String quantidade = retornaQuantidade_CombinacaoPromocao(controlePedido, controleProduto);

        boolean temPromocao = false;

        //prepara a promoção
        if (!listaPromocao.equals("")){

            String [] promocaoArray = bf.retornaPromocaoDetalhes(listaPromocao, quantidade);

            String quantidadePromocao = promocaoArray[1];
            String precoPromocao = promocaoArray[2];

            if (bf.valorMaiorIgualPSi(quantidade, quantidadePromocao)){
                retornoPreco = precoPromocao;
                temPromocao = true;
                // These saved values act as a flag. Item rows are rewritten only while the flag
                // names this product and is active.
                salvaValor("PROMOCAO_COMBINACAO_PRODUTO", controleProduto);
                salvaValor("PROMOCAO_COMBINACAO_ATIVA", "SIM");
            }else{//quantidade abaixo da promoção
                retornoPreco = precoUnitario;
            }

            //só atualiza se este for o produto da promoção ativa salva
            if (recebeValorSalvo("PROMOCAO_COMBINACAO_PRODUTO").equalsIgnoreCase(controleProduto)){
                if (recebeValorSalvo("PROMOCAO_COMBINACAO_ATIVA").equalsIgnoreCase("SIM")) {

                    String[] tabela = {
                            "requisicao_produto"
                    };
                    String[] action1 = {
                            "rqp_quantidade",
                            "rqp_desconto",
                            "rqp_sq_combinacao",
                            "rqp_valor"
                    };
                    String[] dados = {
                            controlePedido,
                            controleProduto
                    };
                    Cursor requisicaoProduto = this.selectCMPPSi(
                            tabela,
                            action1,
                            "rqp_controle=? AND rqp_cd_produto=? ",
                            dados,
                            null
                    );
                    try {
                        while (requisicaoProduto.moveToNext()){
                            String quantidadeProduto = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_quantidade"));
                            String descontoProduto = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_desconto"));
                            String combinacaoProduto = requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_sq_combinacao"));

                            // Each row is revalued as its own quantity times the chosen price,
                            // e.g. 3 times 4.50 gives 13.50. When a promotion applies, its
                            // discount is zeroed.
                            String valorProduto = bf.multiplicacaoPSi(quantidadeProduto, retornoPreco);
                            if (temPromocao) {
                                descontoProduto = "0";
                            }

                            updatePSi(
                                    "requisicao_produto",
                                    new String[]{
                                            "rqp_desconto",
                                            "rqp_valor"
                                    },
                                    new String[]{
                                            descontoProduto,
                                            valorProduto
                                    },
                                    new String[]{
                                            "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(controleProduto) + " AND rqp_sq_combinacao= " + DatabaseUtils.sqlEscapeString(combinacaoProduto) + " "
                                    }
                            );
                        }
                    }finally {
                        requisicaoProduto.close();
                    }

                    //remove a flag
                    if (!temPromocao) {
                        // Once the quantity falls below the threshold, the flag is cleared after
                        // the rows have been restored to the normal price, so later calls stop
                        // rewriting them.
                        salvaValor("PROMOCAO_COMBINACAO_ATIVA", "N\u00c2O");
                    }
                }
            }
        }

        //formata o preço de retorno
        return bf.formataPreco(retornoPreco);
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    public void requisicaoProdutoSQLv2(boolean temCombinacao, boolean temCombinacao03, String controlePedido, String cdProduto, String empresa, String quantidade, String desconto, String valor, String cdCombinacao, String sequencia, String combinacao, String combinacao03, String valorFlex){

        BancoDeFuncoes bf = new BancoDeFuncoes();
        String sequenciaAntiga;

        // Empty values become "0" before they reach SQL or the insert. A null argument is not
        // handled here: removeCamposNull calls equals on it and throws.
        cdProduto = removeCamposNull(cdProduto);
        empresa = removeCamposNull(empresa);
        quantidade = removeCamposNull(quantidade);
        desconto = removeCamposNull(desconto);
        valor = removeCamposNull(valor);
        cdCombinacao = removeCamposNull(cdCombinacao);
        sequencia = removeCamposNull(sequencia);
        combinacao = removeCamposNull(combinacao);
        valorFlex = removeCamposNull(valorFlex);

        if (temCombinacao){
            // The old sequence must be read before the deletes below, because once the rows are
            // gone retornaIN has nothing left to return and the reinserted item would take the
            // caller's sequence instead.
            sequenciaAntiga = retornaIN(
                    "requisicao_produto",
                    "rqp_sequencia",
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_sq_combinacao= " + DatabaseUtils.sqlEscapeString(combinacao) + " "
            );
            String[] cpd2 = {
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_sequencia= " + DatabaseUtils.sqlEscapeString(sequencia) + " "
            };

            //deleta o produto que está atualizando
            deletePSi(
                    "requisicao_produto",
                    cpd2
            );

            //deleta as outras combinações
            String[] cpd3 = {
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_sq_combinacao= " + DatabaseUtils.sqlEscapeString(combinacao) + " "
            };

            deletePSi(
                    "requisicao_produto",
                    cpd3
            );
        }else if (temCombinacao03){
            sequenciaAntiga = retornaIN(
                    "requisicao_produto",
                    "rqp_sequencia",
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_combinacao03= " + DatabaseUtils.sqlEscapeString(combinacao03) + " "
            );
            String[] cpd2 = {
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_sequencia= " + DatabaseUtils.sqlEscapeString(sequencia) + " "
            };

            //deleta o produto que está atualizando
            deletePSi(
                    "requisicao_produto",
                    cpd2
            );

            //deleta as outras combinações
            String[] cpd3 = {
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_combinacao03= " + DatabaseUtils.sqlEscapeString(combinacao03) + " "
            };

            deletePSi(
                    "requisicao_produto",
                    cpd3
            );
        }else{
            sequenciaAntiga = retornaIN(
                    "requisicao_produto",
                    "rqp_sequencia",
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " "
            );
            String[] cpd = {
                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controlePedido) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " "
            };

            // Without a combination, every row of the product in this order is deleted, whatever
            // its sequence.
            deletePSi(
                    "requisicao_produto",
                    cpd
            );
        }

        // The delete always runs first, so a zero quantity acts as a removal: the rows are gone
        // and nothing is inserted. Only a non-zero quantity writes the item back.
        if(!bf.valorIgualPSi(quantidade, "0")) {

            //reaproveita a sequência anterior do produto, se houver
            if(!sequenciaAntiga.equals("")){
                // The stored sequence comes back from retornaIN wrapped as an IN list; stripping
                // "IN" and the parentheses leaves the bare value. If several rows matched, the
                // comma-separated values stay in the string as they are.
                sequencia = sequenciaAntiga.replace("IN", "").replace("(","").replace(")","").trim();
            }

            String[] produtoRequisicao = null;

            if (temCombinacao){
                produtoRequisicao = new String[]{
                        "rqp_controle",
                        "rqp_cd_produto",
                        "psi_ctr_empresa",
                        "rqp_quantidade",
                        "rqp_desconto",
                        "rqp_valor",
                        "rqp_cd_combinacao",
                        "rqp_sequencia",
                        "rqp_sq_combinacao",
                        "rqp_combinacao03",
                        "rqp_flex"
                };
            }else if(temCombinacao03){
                produtoRequisicao = new String[]{
                        "rqp_controle",
                        "rqp_cd_produto",
                        "psi_ctr_empresa",
                        "rqp_quantidade",
                        "rqp_desconto",
                        "rqp_valor",
                        "rqp_cd_combinacao",
                        "rqp_sequencia",
                        "rqp_sq_combinacao",
                        "rqp_combinacao03",
                        "rqp_flex"
                };
            }else{
                produtoRequisicao = new String[]{
                        "rqp_controle",
                        "rqp_cd_produto",
                        "psi_ctr_empresa",
                        "rqp_quantidade",
                        "rqp_desconto",
                        "rqp_valor",
                        "rqp_cd_combinacao",
                        "rqp_sequencia",
                        "rqp_sq_combinacao",
                        "rqp_combinacao03",
                        "rqp_flex"
                };
            }

            String[] requisicaoEspecial = null;

            if (temCombinacao){
                requisicaoEspecial = new String[]{
                        controlePedido,
                        cdProduto,
                        empresa,
                        quantidade,
                        desconto,
                        valor,
                        cdCombinacao,
                        sequencia,
                        combinacao,
                        "",
                        valorFlex
                };
            }else if(temCombinacao03){
                requisicaoEspecial = new String[]{
                        controlePedido,
                        cdProduto,
                        empresa,
                        quantidade,
                        desconto,
                        valor,
                        cdCombinacao,
                        sequencia,
                        combinacao,
                        combinacao03,
                        valorFlex
                };
            }else{
                requisicaoEspecial = new String[]{
                        controlePedido,
                        cdProduto,
                        empresa,
                        quantidade,
                        desconto,
                        valor,
                        cdCombinacao,
                        sequencia,
                        combinacao,
                        combinacao03,
                        valorFlex
                };
            }

            insertPSi("requisicao_produto", produtoRequisicao, requisicaoEspecial);
        }
    }
    //******************************************************************************************************************

    //******************************************************************************************************************
    public void requisicaoProdutoSQLSequenciaDESATIVADA(String controle, String cdProduto, String empresa, String quantidade, String desconto, String valor, String cdCombinacao, String sequencia, String combinacao){

        BancoDeFuncoes bf = new BancoDeFuncoes();

        String [] tabelaProduto={
                "requisicao_produto"
        };

        String [] campoAdd={
                "rqp_controle"
        };

        // The lookup keys are normalized in the same way as the values stored below, so an empty
        // sequence matches a row saved as "0".
        String [] DadosAdd={
                controle,
                removeCamposNull(cdProduto),
                removeCamposNull(sequencia)
        };

        cdProduto = removeCamposNull(cdProduto);
        empresa = removeCamposNull(empresa);
        quantidade = removeCamposNull(quantidade);
        desconto = removeCamposNull(desconto);
        valor = removeCamposNull(valor);
        cdCombinacao = removeCamposNull(cdCombinacao);
        sequencia = removeCamposNull(sequencia);
        combinacao = removeCamposNull(combinacao);

        Cursor produtoItem = this.selectCMPPSi(
                tabelaProduto,
                campoAdd,
                "rqp_controle=? AND rqp_cd_produto=? AND rqp_sequencia=?",
                DadosAdd,
                null
        );
        try {
            if (produtoItem.getCount() > 0) {
                if (bf.valorIgualPSi(quantidade, "0")) {
                    String [] cpd = {
                            "rqp_controle=" + DatabaseUtils.sqlEscapeString(controle) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_sequencia= " + DatabaseUtils.sqlEscapeString(sequencia) + " "
                    };

                    deletePSi(
                            "requisicao_produto",
                            cpd
                    );
                } else {//atualiza
                    updatePSi(
                            "requisicao_produto",
                            new String[]{
                                    "psi_ctr_empresa",
                                    "rqp_quantidade",
                                    "rqp_desconto",
                                    "rqp_valor",
                                    "rqp_cd_combinacao",
                                    "rqp_sequencia",
                                    "rqp_sq_combinacao"
                            },
                            new String[]{
                                    empresa,
                                    quantidade,
                                    desconto,
                                    valor,
                                    cdCombinacao,
                                    sequencia,
                                    combinacao
                            },
                            new String[]{
                                    "rqp_controle=" + DatabaseUtils.sqlEscapeString(controle) + " AND rqp_cd_produto= " + DatabaseUtils.sqlEscapeString(cdProduto) + " AND rqp_sequencia= " + DatabaseUtils.sqlEscapeString(sequencia) + " "
                            }
                    );
                }
            } else {
                if (!bf.valorIgualPSi(quantidade, "0")) {
                    insertPSi(
                            "requisicao_produto",
                            new String[]{
                                    "rqp_controle",
                                    "rqp_cd_produto",
                                    "psi_ctr_empresa",
                                    "rqp_quantidade",
                                    "rqp_desconto",
                                    "rqp_valor",
                                    "rqp_cd_combinacao",
                                    "rqp_sequencia",
                                    "rqp_sq_combinacao"
                            },
                            new String[]{
                                    controle,
                                    cdProduto,
                                    empresa,
                                    quantidade,
                                    desconto,
                                    valor,
                                    cdCombinacao,
                                    sequencia,
                                    combinacao
                            }
                    );
                }
            }
        }finally {
            produtoItem.close();
        }
    }
    //******************************************************************************************************************

    //******************************************************************************************************************
    public void mensagemCtrSQLv2(String controle, String origem, String tipo, String mensagem, String dataRegistro){

        String [] campoMensagem = {
                "msg_controle",
                "msg_origem",
                "msg_tipo",
                "msg_sequencia",
                "msg_mensagem",
                "msg_data_registro"
        };
        String [] tipoMensagem = {
                controle,
                origem,
                removeCamposNull(tipo),//pode ser vazio
                "0",
                mensagem,
                removeCamposNull(dataRegistro)
        };

        //Exclui a mensagem anterior se houver
        String [] cpd = {
                "msg_controle=" + DatabaseUtils.sqlEscapeString(controle) + " "
        };
        deletePSi("mensagem_ctr", cpd);

        insertPSi("mensagem_ctr", campoMensagem, tipoMensagem);
    }
    //******************************************************************************************************************


    //******************************************************************************************************************
    //troca campo vazio por "0"
    private String removeCamposNull(String campo){
        String retorno = "0";
        if(!campo.equals("")){
            retorno = campo;
        }

        return retorno;
    }
    //******************************************************************************************************************



    //RETORNA A DESCRIÇÃO DO PRODUTO**************************************************************************************
    public String produtoDescricao(String prdControle) {

        String retorno="";

        String [] tProduto = {
                "produto"
        };
        String [] action = {
                "Prd_descricao"
        };
        String [] xprdControle = {
                prdControle
        };

        Cursor resultadoDescricao = this.selectCMPPSi(
                tProduto,
                action,
                "Prd_controle=? ",
                xprdControle,
                null
        );
        try {
            if (resultadoDescricao.getCount() > 0) {
                resultadoDescricao.moveToFirst();
                retorno = resultadoDescricao.getString(resultadoDescricao.getColumnIndex("Prd_descricao"));
            }else{
                // A product with no row is only logged; an empty description is returned.
                Log.e("semDescricao", " O Produto "+prdControle+" est\u00e1 sem descri\u00e7\u00e3o. ",null);
            }
        }finally {
            resultadoDescricao.close();
        }

        return retorno;
    }
    //FIM RETORNA A DESCRIÇÃO DO PRODUTO**********************************************************************************

}
