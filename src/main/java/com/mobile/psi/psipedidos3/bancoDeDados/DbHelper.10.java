package com.mobile.psi.psipedidos3.bancoDeDados;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import java.util.ArrayList;
import java.util.Arrays;

public class DbHelper extends SQLiteOpenHelper  {

    private BancoDeFuncoes bf = new BancoDeFuncoes();

    public String controleDescontoMaximoProdutoV3OLD(String pedidoControle, String controleProduto, String controleCondicao, String quantidadeProduto, String precoProduto) {
        Log.e("DESCONTO", "\npedidoControle(" + pedidoControle + ") controleProduto(" + controleProduto + ") \ncontroleCondicao(" + controleCondicao + ") quantidadeProduto(" + quantidadeProduto + ") \nprecoProduto(" + precoProduto + ") ", null);
        return "";
    }

    /**
     * Returns the discount of the structured subdivision, or "0" when none matches.
     */
    private String descontoSubdivisao(String valorSubdivisao) {
        String retorno = "0";

        Cursor descontoSub = selectCMPPSi(new String[]{"subdivisao_produto"},
                new String[]{"sdp_desconto"},
                "sdp_estruturado=? ",
                new String[]{valorSubdivisao}, null);
        try {
            if (descontoSub.getCount() > 0) {
                if (descontoSub.getCount() > 0) {
                    descontoSub.moveToFirst();
                    retorno = descontoSub.getString(descontoSub.getColumnIndex("sdp_desconto"));
                }
            }
        } finally {
            descontoSub.close();
        }

        return retorno;
    }

    /**
     * Follows request to customer to activity code; any missing row or blank activity yields "0".
     */
    public String atividadePedido(String controlePedido) {
        String retorno = "0";

        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"},
                new String[]{"rqm_cd_cadastro"}, "rqm_controle=? ",
                new String[]{controlePedido}, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                Cursor resultado = selectCMPPSi(new String[]{"cadastro"}, new String[]{"Cds_cd_atividade"},
                        "Cds_controle =?",
                        new String[]{requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_cadastro"))}, null);
                try {
                    if (resultado.getCount() > 0) {
                        resultado.moveToFirst();
                        retorno = resultado.getString(resultado.getColumnIndex("Cds_cd_atividade"));
                    }
                } finally {
                    resultado.close();
                }
            }
        } finally {
            requisicaoMestre.close();
        }

        if (retorno.trim().equals("")) {
            retorno = "0";
        }

        return retorno;
    }

    /**
     * For each open request, at most one correction call is made, on the first product whose
     * discount percentage exceeds the allowed value.
     */
    public void arrumaValoresDesconto() {

        BancoDeFuncoes bf = new BancoDeFuncoes();
        String controleRequisicao = "";
        boolean alterou = false;
        String descontoPorcentagem = "";
        String descontoPermitido = "";

        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"},
                new String[]{"rqm_controle"},
                "rqm_data_fechamento IS NULL ", null, new String[]{"rqm_controle"});
        try {
            while (requisicaoMestre.moveToNext()) {
                controleRequisicao = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                Log.e("CHAMOU", "MESTRE " + controleRequisicao, null);
                Cursor requisicaoProduto = selectCMPPSi(new String[]{"requisicao_produto"},
                        new String[]{"rqp_cd_produto", "rqp_desconto", "rqp_valor"},
                        "rqp_controle=?", new String[]{controleRequisicao}, null);
                try {
                    alterou = false; //APENAS PARA NÃO ALTERAR MAIS DE UMA VEZ
                    while (requisicaoProduto.moveToNext()) {
                        Log.e("CHAMOU", "PRODUTO <<" + requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_cd_produto")) + ">>", null);
                        if (!alterou) {
                            descontoPorcentagem = bf.porcentagemCorreta(requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_desconto")), requisicaoProduto.getString(requisicaoProduto.getColumnIndex("rqp_valor")));
                            // The allowed value is always empty here, so the comparison result
                            // depends only on how valorMaiorPSi treats an empty string.
                            descontoPermitido = "";
                            if (bf.valorMaiorPSi(descontoPorcentagem, descontoPermitido)) {
                                //ESTA GRAVADO ERRADO O DESCONTO
                                Log.e("ERRADO", "<<" + controleRequisicao, null);
                                parametroDescontoCorreto(controleRequisicao, true);
                                alterou = true;
                            }
                        }
                    }
                } finally {
                    requisicaoProduto.close();
                }
            }
        } finally {
            requisicaoMestre.close();
        }
    }

    /**
     * Returns the payment condition of the request, or "" when the request is not found.
     */
    public String condicaoPedido(String controlePedido) {
        String retorno = "";

        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"}, new String[]{"rqm_cd_condicao"}, "rqm_controle=? ", new String[]{controlePedido}, null);
        try {
            if (requisicaoMestre.getCount() > 0) {
                requisicaoMestre.moveToFirst();
                retorno = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_condicao"));
            }
        } finally {
            requisicaoMestre.close();
        }

        return retorno;
    }

    /**
     * Open requests are rewritten: a rqm_tipo above zero marks parameters "SS", otherwise "NS",
     * and any minus sign is stripped from the type.
     */
    public void arrumaRequisicoesNaoEnviadasAntigas() {

        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"},
                new String[]{"rqm_controle", "rqm_tipo"},
                "rqm_data_fechamento IS NULL ", null, new String[]{"rqm_controle DESC"});
        try {
            String tipoCarrega = "";

            BancoDeFuncoes bf = new BancoDeFuncoes();

            while (requisicaoMestre.moveToNext()) {
                String controleRequisicao = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                String valorCarrega = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_tipo"));

                if (bf.valorMaiorPSi(valorCarrega, "0")) {
                    tipoCarrega = "SS";
                } else {
                    tipoCarrega = "NS";
                }
                // Stripping happens after the sign test so a negative type still gets "NS" before
                // it becomes positive.
                valorCarrega = valorCarrega.replace("-", "");

                // controleRequisicao is quoted straight into the where text, so a quote inside it
                // would break the statement.
                updatePSi("requisicao_mestre",
                        new String[]{"rqm_tipo", "rqm_parametros"},
                        new String[]{valorCarrega, tipoCarrega},
                        new String[]{"rqm_controle= '" + controleRequisicao + "' "});
            }
        } finally {
            requisicaoMestre.close();
        }
    }

    /**
     * Copies each monthly flex value of this collaborator into salvaDados, keyed "FLEX_" plus the
     * yyyy-MM of usd_dta_01, with day "-01" appended to form a date.
     */
    public void gravaValoresUsuDiversoFlex() {
        Cursor resultado = selectCMPPSi(new String[]{"usu_diverso"},
                new String[]{"usd_dec_01", " substr(usd_dta_01,1,7) AS usd_dta_01"},
                "Usd_tipo=? AND Usd_codigo='' AND Usd_sequencia=? ", new String[]{"100410", getColaborador()}, null);
        if (resultado != null) {
            try {
                if (resultado.getCount() > 0) {
                    while (resultado.moveToNext()) {
                        String controle = "FLEX_" + resultado.getString(resultado.getColumnIndex("usd_dta_01"));
                        String data = resultado.getString(resultado.getColumnIndex("usd_dta_01")) + "-01";
                        String valor = resultado.getString(resultado.getColumnIndex("usd_dec_01"));
                        adicionaFlexSincronizacao(controle, data, "", valor);
                    }
                }
            } finally {
                resultado.close();
            }
        }
    }


    /**
     * Upsert: updates the salvaDados row for this controle if one exists, otherwise inserts it, so
     * repeated calls keep one row per controle.
     */
    public void adicionaFlexSincronizacao(String controle, String data, String psiCtrImp, String valor) {

        Cursor resultado = selectCMPPSi(new String[]{"salvaDados"}, new String[]{"sd_campo1"}, "sd_controle=? AND sd_campo1=?  ", new String[]{"VALORFLEEXXD", controle}, null);
        try {
            if (resultado.getCount() > 0) {
                updatePSi("salvaDados", new String[]{"sd_campo2", "sd_campo3", "sd_campo4"}, new String[]{data, psiCtrImp, valor}, new String[]{"sd_controle='VALORFLEEXXD' AND sd_campo1='" + controle + "' "});
            } else {
                insertPSi("salvaDados",
                        new String[]{"sd_controle", "sd_campo1", "sd_campo2", "sd_campo3", "sd_campo4"},
                        new String[]{"VALORFLEEXXD", controle, data, psiCtrImp, valor});
            }
        } finally {
            resultado.close();
        }
    }

    /**
     * Removes every flex row written by adicionaFlexSincronizacao, since all share the same
     * sd_controle marker.
     */
    public void limpaValoresFlex() {
        deletePSi("salvaDados", new String[]{"sd_controle='VALORFLEEXXD' "});
    }

    /**
     * Flex is the sale value minus price times quantity; e.g. price 10, quantity 3, sale 35 gives
     * 5, sale 27 gives -3; equal values or an empty price give 0.
     */
    public String retornaValorFlex(String precoAtual, String quantidadeProduto, String valorVenda) {
        String retorno = "0";
        String precoAtualProduto = precoAtual;

        if (!precoAtualProduto.equals("")) {
            //DIFERENÇA ENTRE O VALOR DE VENDA E O PREÇO ATUAL MULTIPLICADO PELA QUANTIDADE
            precoAtualProduto = bf.formataPreco(bf.multiplicacaoPSi(quantidadeProduto, precoAtualProduto));
            if (bf.valorMaiorPSi(valorVenda, precoAtualProduto)) {
                retorno = bf.subtracaoPSi(valorVenda, precoAtualProduto);
            }
            if (bf.valorMenorPSi(valorVenda, precoAtualProduto)) {
                // The minus sign is prepended by hand because the subtraction is done with the
                // larger value first.
                retorno = "-" + (bf.subtracaoPSi(precoAtualProduto, valorVenda));
            }
        }

        return bf.formataPreco(retorno);
    }

    /**
     * Sums rqp_flex over every product of the request, starting from "0" so a request with no
     * products returns 0.
     */
    public String retornaFlexRequisicao(String controlePedido) {
        String retorno = "0";

        //FLEX DOS PRODUTOS DA REQUISIÇÃO //
        Cursor resultadoProdutos = selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_flex"}, "rqp_controle=? ", new String[]{controlePedido}, null);

        try {
            while (resultadoProdutos.moveToNext()) {
                //SOMA TODOS OS PRODUTOS PARA DESCOBRIR QUANTO DE FLEX SERÁ USADO NO PEDIDO
                retorno = bf.somaPSi(retorno, resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_flex")));

            }
        } finally {
            resultadoProdutos.close();
        }
        return retorno;
    }

    /**
     * Month total of flex: open requests of the current month (excluding type 8) plus synced flex
     * values plus the collaborator's 100410 entry for that month.
     */
    public String retornaFlexDisponivel(String controlePedido) {
        String somaFlex01 = "0";
        String somaFlex02 = "0";
        String somaFlex03 = "0";
        boolean controleEstaGravado = false;

        String controleRequisicaoBanco = "";
        // Keeps "yyyy-MM" from the current date, assuming dataAtual starts with that form, to
        // compare against substr(...,1,7) of stored dates.
        String dataAtual = bf.dataAtual().substring(0, 7);

        //REQUISIÇÕES NÃO SINCRONIZADAS //
        Cursor requisicaoMestre = selectCMPPSi(new String[]{"requisicao_mestre"},
                new String[]{"rqm_controle", "rqm_data_registro"},
                "substr(rqm_data_registro,1,7)='" + dataAtual + "' AND rqm_data_fechamento IS NULL AND rqm_tipo<>8",
                null, null);
        try {
            while (requisicaoMestre.moveToNext()) {
                //SOMA TODOS OS PEDIDOS PARA DESCOBRIR QUANTO DE FLEX SERÁ USADO NO MES
                controleRequisicaoBanco = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                //SE O PEDIDO ATUAL JÁ EXISTE NO BANCO (EDIÇÃO) ELE JÁ ENTRA NESTA SOMA
                if (controleRequisicaoBanco.equals(controlePedido.trim())) {
                    controleEstaGravado = true;
                }
                somaFlex01 = bf.somaPSi(somaFlex01, retornaFlexRequisicao(controleRequisicaoBanco));
            }
        } finally {
            requisicaoMestre.close();
        }
        //SE O PEDIDO NÃO EXISTE NO BANCO TEM QUE ADICIONAR A SOMA
        if (!controleEstaGravado) {
            //SOMA PEDIDO ATUAL
            somaFlex01 = bf.somaPSi(somaFlex01, retornaFlexRequisicao(controlePedido));
        }
        //REQUISIÇÕES JA SINCRONIZADAS //
        Cursor resultado = selectCMPPSi(new String[]{"requisicoes_flex"}, new String[]{"rqf_valor"}, " substr(rqf_data,1,7) ='" + dataAtual + "' ", null, null);
        if (resultado != null) {
            try {
                if (resultado.getCount() > 0) {
                    while (resultado.moveToNext()) {
                        //SOMA TODOS PARA DESCOBRIR QUANTO D FLEX JÁ FOI USADO
                        somaFlex02 = bf.somaPSi(somaFlex02, resultado.getString(resultado.getColumnIndex("rqf_valor")));
                    }
                }
            } finally {
                resultado.close();
            }
        }
        //USUARIO DIVERSO PEGAR A TABELA 100410
        Cursor resultadoUsu = selectCMPPSi(new String[]{"usu_diverso"},
                new String[]{"usd_dec_01"},
                "Usd_tipo=? AND Usd_codigo='' AND Usd_sequencia=? AND  substr(usd_dta_01,1,7) ='" + dataAtual + "' ",
                new String[]{"100410", getColaborador()}, null);
        if (resultadoUsu != null) {
            try {
                if (resultadoUsu.getCount() > 0) {
                    resultadoUsu.moveToFirst();
                    somaFlex03 = resultadoUsu.getString(resultadoUsu.getColumnIndex("usd_dec_01"));
                }
            } finally {
                resultadoUsu.close();
            }
        }
        // Example: 12.00 open + 30.00 synced + 5.00 from 100410 gives 47.00 before formatting.
        String retorno = bf.somaPSi(bf.somaPSi(somaFlex01, somaFlex02), somaFlex03);
        return bf.formataPreco(retorno);

    }


    public String[] produtosComPromocaoOLD(String codigoCliente) {
        String retornoPromocao = "";
        String retornoProdutos = "";
        String[] retornoArray;

        // Active promotions come back wrapped as "IN (a,b)"; the wrapper is removed so the bare
        // list can be both re-embedded in SQL and split on commas.
        String listaPrm = retornaIN("promocao", "prm_controle", bf.montaData(bf.dataAtual()) + " BETWEEN prm_data_inicial AND prm_data_final").replace("IN (", "").trim().replace(")", "").trim();

        // An empty list means no promotion covers today's date; both returned strings then stay
        // empty.
        if (!listaPrm.equals("")) {
            // codigoCliente is concatenated unquoted into the SQL, so it must be numeric or
            // "INICIAL".
            String wherePrc = "prc_controle IN(" + listaPrm + ") AND prc_cd_cadastro<>" + codigoCliente;
            // "INICIAL" skips a customer code and excludes every promotion tied to any nonzero
            // customer, keeping only those with customer 0 or none.
            if (codigoCliente.equals("INICIAL")) {
                wherePrc = "prc_controle IN(" + listaPrm + ") AND prc_cd_cadastro<> 0 ";
            }
            //REMOVE AS PROMOÇÕES CADASTRADAS PARA OUTROS CLIENTES
            String listaPrc = retornaIN("promocao_cadastro", "prc_controle", wherePrc);
            String listaPrc1 = listaPrc.replace("IN (", "").trim().replace(")", "").trim();

            // Removing while walking forward needs the i-- so the element that shifts into slot i
            // is still checked; the break stops one promotion being removed twice.
            ArrayList<String> listaPromo = new ArrayList<String>(Arrays.asList(listaPrm.split(",")));
            ArrayList<String> listaPromoCad = new ArrayList<String>(Arrays.asList(listaPrc1.split(",")));
            for (int i = 0; i < listaPromo.size(); i++) {
                for (int i2 = 0; i2 < listaPromoCad.size(); i2++) {
                    if (listaPromo.get(i).trim().equals(listaPromoCad.get(i2).trim())) {
                        listaPromo.remove(i);
                        i--;
                        break;
                    }
                }
            }

            ArrayList<String> valoresPromocao = new ArrayList<String>();
            ArrayList<String> valoresProdutos = new ArrayList<String>();

            if (listaPromo.size() > 0) {
                //MONTAR A CLAUSULA IN PARA A LISTA DE PROMOÇÕES
                String listaPromoAtivas = bf.adicionaPalavra(",", listaPromo);

                Cursor resultado = selectCMPPSi(new String[]{"promocao_produto"},
                        new String[]{"prp_controle", "prp_cd_produto"},
                        "prp_controle IN(" + listaPromoAtivas + ")", null, null);
                try {
                    if (resultado.getCount() > 0) {
                        while (resultado.moveToNext()) {
                            valoresPromocao.add(resultado.getString(resultado.getColumnIndex("prp_controle")).trim());
                            valoresProdutos.add(resultado.getString(resultado.getColumnIndex("prp_cd_produto")).trim());

                        }
                    }
                } finally {
                    resultado.close();
                }

            }

            if (valoresPromocao.size() > 0) {
                retornoPromocao = bf.adicionaPalavraSemEspaco(",", valoresPromocao);
                retornoProdutos = bf.adicionaPalavraSemEspaco(",", valoresProdutos);
            }

        }

        // The two strings are parallel: the nth promotion code pairs with the nth product code,
        // e.g. "5,5,7" with "10,11,10".
        retornoArray = new String[]{retornoPromocao, retornoProdutos};
        return retornoArray;
    }

    public String promocaoDetalhesOLD(String controlePromocao, String controleProduto) {
        String retorno = "";
        String quantidadeCompra = "";
        String precoPromocao = "";
        String descricaoPromocao = "";

        Cursor promocaoProduto = selectCMPPSi(new String[]{"promocao_produto"},
                new String[]{"prp_quantidade", "prp_valor"},
                "prp_controle=? AND prp_cd_produto=? ", new String[]{controlePromocao, controleProduto}, null);
        try {
            while (promocaoProduto.moveToNext()) {
                quantidadeCompra = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_quantidade"));
                precoPromocao = promocaoProduto.getString(promocaoProduto.getColumnIndex("prp_valor"));
                Cursor promocao = selectCMPPSi(new String[]{"promocao"},
                        new String[]{"prm_descricao"},
                        "prm_controle=?", new String[]{controlePromocao}, null);
                try {
                    if (promocao.getCount() > 0) {
                        promocao.moveToFirst();
                        descricaoPromocao = promocao.getString(promocao.getColumnIndex("prm_descricao"));
                    }
                } finally {
                    promocao.close();
                }

                // Each product row in the promotion adds one "{description|quantity|price}" block;
                // the description stays from the previous row if the promotion lookup finds
                // nothing.
                retorno = retorno + "{" + descricaoPromocao + "|" + quantidadeCompra + "|" + precoPromocao + "}";

            }
        } finally {
            promocaoProduto.close();
        }

        Log.e("entrou", "<<" + retorno, null);
        return retorno;
    }

    /**
     * Returns {active promotion list, comma-joined product codes}; unlike the older version the
     * first entry is the promotion list itself, not one promotion per product.
     */
    public String[] produtosComPromocaoV2(String codigoCliente, String tabelaPreco) {
        String listaPromoAtivas = "";
        String retornoProdutos = "";
        String[] retornoArray;

        String listaPrm = retornaIN("promocao", "prm_controle", bf.montaData(bf.dataAtual()) + " BETWEEN prm_data_inicial AND prm_data_final").replace("IN (", "").trim().replace(")", "").trim();

        if (!listaPrm.equals("")) {
            String wherePrc = "prc_controle IN(" + listaPrm + ") AND prc_cd_cadastro<>" + codigoCliente;
            if (codigoCliente.equals("INICIAL")) {
                wherePrc = "prc_controle IN(" + listaPrm + ") AND prc_cd_cadastro<> 0 ";
            }
            //REMOVE AS PROMOÇÕES CADASTRADAS PARA OUTROS CLIENTES
            String listaPrc = retornaIN("promocao_cadastro", "prc_controle", wherePrc);
            String listaPrc1 = listaPrc.replace("IN (", "").trim().replace(")", "").trim();

            // Splitting an empty string yields one empty element, so an empty listaPrc1 matches
            // nothing after trim and every promotion stays active.
            ArrayList<String> listaPromo = new ArrayList<String>(Arrays.asList(listaPrm.split(",")));
            ArrayList<String> listaPromoAtv = new ArrayList<String>(Arrays.asList(listaPrc1.split(",")));
            ArrayList<String> listaATIVA = new ArrayList<String>();

            // A promotion is kept only if no row in promocao_cadastro names it for another
            // customer; the flag name reads inverted, as true means it was not found.
            for (int i = 0; i < listaPromo.size(); i++) {
                boolean jaExistePromo = true;
                for (int i2 = 0; i2 < listaPromoAtv.size(); i2++) {
                    if (listaPromo.get(i).trim().equals(listaPromoAtv.get(i2).trim())) {
                        jaExistePromo = false;
                        break;
                    }
                }
                if (jaExistePromo) {
                    listaATIVA.add(listaPromo.get(i).trim());
                }
            }

            ArrayList<String> valoresProduto = new ArrayList<String>();

            if (listaATIVA.size() > 0) {
                //MONTAR A CLAUSULA IN PARA A LISTA DE PROMOÇÕES
                listaPromoAtivas = bf.adicionaPalavra(",", listaATIVA);

                Cursor resultado = selectCMPPSi(new String[]{"promocao_produto"},
                        new String[]{"prp_cd_produto"},
                        "prp_controle IN(" + listaPromoAtivas + ")", null, null);
                try {
                    if (resultado.getCount() > 0) {
                        while (resultado.moveToNext()) {
                            valoresProduto.add(resultado.getString(resultado.getColumnIndex("prp_cd_produto")).trim());
                        }
                    }
                } finally {
                    resultado.close();
                }

            }

            if (valoresProduto.size() > 0) {
                retornoProdutos = bf.adicionaPalavraSemEspaco(",", valoresProduto);
            }

        }

        retornoArray = new String[]{listaPromoAtivas, retornoProdutos};
        return retornoArray;
    }


}
